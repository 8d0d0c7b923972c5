/*
 * Builds an Xfiles applet on proxy stub and context objects, then checks text cycling, click
 * navigation and restarting the timer. Each test begins after init and one direct transform run.
 * showFrames advances the animation by painting into the applet's buffer, so no timer thread is
 * needed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Drives Xfiles as the applet host does, with the parameters of Xfiles.jnlp.
public class XfilesTest {
  /**
   * Frames per text; after this many paintBuffer calls texti moves to the next text.
   */
  static final int STEP_TEXT = 4;
  final Map<String, String> param = new HashMap<>();
  /**
   * URLs passed to showDocument, in call order.
   */
  final List<URL> shown = new ArrayList<>();
  final Xfiles applet = new Xfiles();

  @Before
  public void initApplet() throws Exception {
    NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new File("Xfiles.jnlp")).getElementsByTagName("param");
    for (int i = 0; i < list.getLength(); i++) {
      Element e = (Element) list.item(i);
      param.put(e.getAttribute("name"), e.getAttribute("value"));
    }
    // Set after the file is read, so these replace its values.
    param.put("sleep", "0");
    param.put("stepText", "" + STEP_TEXT);
    param.put("stepTurn", "1");
    // Every method except showDocument does nothing and returns null.
    AppletContext context = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {AppletContext.class}, (proxy, method, args) -> {
          if (method.getName().equals("showDocument")) shown.add((URL) args[0]);
          return null;
        });
    // Unknown parameter names yield null from the map; stub methods other than these two return
    // null.
    applet.setStub((AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {AppletStub.class}, (proxy, method, args) ->
            method.getName().equals("getParameter") ? param.get(args[0])
            : method.getName().equals("getAppletContext") ? context : null));
    Frame frame = new Frame();
    frame.add(applet);
    applet.setSize(400, 120);
    // Makes the frame and applet displayable without showing them.
    frame.addNotify();
    applet.init();
    // Called on the test thread, so the transform is ready before any frame is painted.
    applet.transform.run();
  }

  private void showFrames(int frames) {
    for (int i = 0; i < frames; i++) applet.paintBuffer(applet.buf_g);
  }

  @Test
  public void showsEachTextInTurn() {
    assertEquals("the credit line is refused", 0, applet.xw);
    assertEquals(1, applet.textN);
    assertEquals(Integer.parseInt(param.get("colorTextD"), 16), applet.transform.text[0]);
    assertEquals(Integer.parseInt(param.get("colorText1"), 16), applet.transform.text[1]);
    assertEquals(0, applet.texti);
    showFrames(STEP_TEXT);
    assertEquals(1, applet.texti);
    // With textN 1 the index wraps from 1 back to 0.
    showFrames(STEP_TEXT);
    assertEquals(0, applet.texti);
  }

  @Test
  public void clickShowsTheCurrentTextsUrl() throws Exception {
    // The first click shows urlD for text 0; after STEP_TEXT frames the second shows url1.
    applet.mouseDown(null, 10, 10);
    showFrames(STEP_TEXT);
    applet.mouseDown(null, 10, 10);
    assertEquals(List.of(new URL(param.get("urlD")), new URL(param.get("url1"))), shown);
  }

  @Test
  public void restartKeepsAnimating() throws Exception {
    applet.start();
    Thread first = applet.timer;
    while (applet.transform.getState() == Thread.State.NEW) Thread.sleep(10);
    applet.stop();
    first.join();
    applet.start();
    Thread second = applet.timer;
    // Returns after 500 ms if the thread is still alive, which the assertion requires.
    second.join(500);
    assertTrue("the restarted animation thread runs", second.isAlive());
    applet.stop();
    second.join();
  }
}
