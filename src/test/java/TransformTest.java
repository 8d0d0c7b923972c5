/*
 * Checks one run of Transform on a 40 by 40 mask with a filled square: the square's center gets
 * the opaque text color, a far corner the background, and a pixel just outside the square a colour
 * that is neither.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TransformTest {
  static final int SIZE = 40, NEAR = 0x00ff00, FAR = 0x0000ff, TEXT = 0xff0000, BACK = 0x404040;

  @Test
  public void glowsAroundTheTextOverTheBackground() {
    int[][] masks = new int[1][SIZE * SIZE];
    for (int x = 16; x < 24; x++)
      for (int y = 16; y < 24; y++) masks[0][x + SIZE * y] = 0xffffffff;
    Transform transform = new Transform(SIZE, SIZE, 0, "0 2 1 3 3 5", new int[] {NEAR},
        new int[] {FAR}, new int[] {TEXT}, new int[] {BACK}, masks);
    transform.run();
    assertTrue(transform.ready[0]);
    int[] rgb = new int[SIZE * SIZE];
    transform.getRGB(rgb, 0);
    assertEquals(0xff000000 | TEXT, rgb[20 + SIZE * 20]);
    assertEquals(0xff000000 | BACK, rgb[0]);
    // The square covers x 16 to 23, so x 25 lies two columns past its right edge, inside the glow.
    int edge = rgb[25 + SIZE * 20] & 0xffffff;
    assertNotEquals(TEXT, edge);
    assertNotEquals(BACK, edge);
  }
}
