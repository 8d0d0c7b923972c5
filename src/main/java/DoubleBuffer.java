/*
 * Gives an applet an off-screen image the size of the applet, created once in init. Each update
 * draws one frame into it through paintBuffer, and paint then copies that image to the screen. A
 * low-priority thread, started by start, keeps calling repaint until stop clears the shared timer
 * field. Subclasses override paintBuffer to draw their frames and pace them.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;

/********************************************************************/
/*								    */
/* Use for double buffering.	  				    */
/********************************************************************/

public class DoubleBuffer extends Applet implements Runnable{
        int   xw, yw;  // size window
        int      sleep; // delay, ms

// Double buffering:
  Image        buf_image;
  protected Graphics buf_g;

// implementing Runnable, link to the owner (this applet)
  Thread        timer;

  public void stop() {timer=null;}

   public void paint(Graphics g){
     if(buf_image!=null)g.drawImage(buf_image,0,0,null);
   }

   public void update(Graphics g) {
       paintBuffer(buf_g);
       paint(g);
   }

   public void start(){
     timer=new Thread(this);
     timer.setPriority(Thread.MIN_PRIORITY);
     timer.start();
   }

   /**
    * The default frame only waits sleep milliseconds, which throttles the repaint loop in run. An
    * interrupt just ends the wait early.
    */
   public void paintBuffer(Graphics g){
      try{
	Thread.sleep(sleep); //задержка
        } catch(InterruptedException e){}
   }

   public String getAppletInfo() {
      String q="                          Copyright (c)";
      q+=" 1999 by Jane Q. Sample, " ;
      q+="  www.author-site.example/page                                  ";
      return q;
   }

   /**
    * The loop ends only when stop sets timer to null, so this thread holds no other exit
    * condition.
    */
   public void run(){
      while(timer!=null) repaint();
      timer=null;
   }

   public void init(){
     xw=size().width;
     yw=size().height;

// Create buffer off-screen image:
      buf_image = createImage(xw,yw);
      buf_g = buf_image.getGraphics();
  }
}
