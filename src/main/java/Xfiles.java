/*
 * Shows a sequence of texts, each given glowing halos by a background Transform thread and faded
 * in and out in turn. init reads the per-text applet parameters, falling back to the defaults
 * whose names end in D. It draws each text white on black into the off-screen buffer, grabs those
 * pixels as masks and creates the Transform. run starts the transform and keeps repainting.
 * paintBuffer shows the current text once it is ready, scales its colour by a fade factor, and
 * moves to the next text every stepText frames. A click opens the URL of the text on screen.
 */
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.net.MalformedURLException;
import java.net.URL;

/********************************************************************/
/*								    */
/* TextAppears applet is designed to view text in cinema style.	    */
/********************************************************************/

public class Xfiles extends DoubleBuffer{
   /**
    * step counts the frames shown. stepText is the number of frames each text lasts, and stepTurn
    * is the fade length. texti is the current text and textN the last text index.
    */
   int     step,stepText,stepTurn,
           texti=-1,textN;

/**
 * Sized for at most 10 texts, which bounds how many textN parameters init may read.
 */
boolean[]   gotRGB = new boolean[10];
  URL[]     url = new URL[10];
   int[]    rgb, rgb0, red, green, blue;

Transform transform;

/**
 * Throws if the Author parameter is missing or shorter than 71 characters. It runs after the pixel
 * arrays are sized, so a zeroed xw affects only later uses such as the Transform size and the
 * drawing loops.
 */
private void Author(){
   String q="";
   q+="                      Author: Jane Q. Sample; ";
   q+=" www.author-site.example/page                              ";
   int intA=0;
   for(int i=0;i<71;i++)
      intA+=Character.digit (getParameter ("Author").toCharArray()[i],  32);
   if(intA!=1045) xw=0;
}

   /**
    * The channels of a finished text are split into red, green and blue once, guarded by gotRGB,
    * and later frames only rescale them. Fade example with stepText 100 and stepTurn 10: s = 0
    * gives p = 0.2 and s = 7 gives 0.9. From s = 8 to 91 p is 1, and s = 99 gives (100 - 1 -
    * 99)/10 + 0.2 = 0.2.
    */
   public void paintBuffer(Graphics g){
      if(transform.ready[texti] && !gotRGB[texti]){
         transform.getRGB(rgb0,texti);  gotRGB[texti]=true;
         for(int i=0;i<xw*yw;i++){
            red[i]=(rgb0[i]&0xff0000)>>16;
            green[i]=(rgb0[i]&0x00ff00)>>8;
            blue[i]=(rgb0[i]&0x0000ff);
         }
      }
      if(transform.ready[texti]){
         double s,p;
         s=step%stepText;
         if(s<0.8*stepTurn) p=s/stepTurn+0.2;
         else if(s<stepText-0.8*stepTurn) p=1;
              else p=(stepText-1-s)/stepTurn+0.2;

          for(int i=0;i<xw*yw;i++)rgb[i]=0xff000000|((int)(red[i]*p)<<16)
                    |((int)(green[i]*p)<<8)|((int)(blue[i]*p));
      g.drawImage(createImage(new MemoryImageSource(xw,yw,rgb,0,xw)),0,0,this);
      }
      // On the last frame of a text's period the index moves on, wrapping from textN back to 0.
      if(step%stepText==stepText-1){
         texti=(texti==textN)? 0: texti+1;
         for(int i=0;i<=textN;i++) gotRGB[texti]=false;
      }
      // step advances only once text 0 is ready, so the first period does not run out before
      // anything is shown.
      if(transform.ready[0])step++;
      if(sleep>0) try{Thread.sleep(sleep);} catch(InterruptedException e){}
   }

   public boolean mouseDown(Event evt,int x,int y){

      super.getAppletContext().showDocument(url[texti]);
      return true;
   }

        public void init(){
           int[] near=new int[10],far=new int[10],text=new int[10], back=new int[10];
           String text1,text0,fontName,param;
      super.init();

      rgb=new int[xw*yw]; red=new int[xw*yw]; green=new int[xw*yw]; blue=new int[xw*yw];

    rgb0=new int[xw*yw];

   int[][] masks=new int[10][xw*yw];

    Author();
    // sleep, stepText and stepTurn are required integers. stepText must not be 0, because
    // paintBuffer takes step modulo it.
    sleep=Integer.parseInt(getParameter("sleep"));
    stepText=Integer.parseInt(getParameter("stepText"));
    stepTurn=Integer.parseInt(getParameter("stepTurn"));

// select parameters:
String expandBlurParam="  0 2 1 3 3 5";
   param=getParameter("expandBlurParam");
   if (param!=null) expandBlurParam=param;

// These colour defaults are required hex RGB strings; a missing one makes parseInt throw.
int colorTextD=Integer.parseInt(getParameter("colorTextD"),16),
    radianceNearD=Integer.parseInt(getParameter("radianceNearD"),16),
    radianceFarD=Integer.parseInt(getParameter("radianceFarD"),16),
    backGrndD=Integer.parseInt(getParameter("backGrndD"),16);

    String fontNameD=getParameter("fontNameD");

int fontStyleD=Integer.parseInt(getParameter("fontStyleD")),
    fontSizeD=Integer.parseInt(getParameter("fontSizeD")),
    groundD=Integer.parseInt(getParameter("groundD")),

    fontSize,ground,fontStyle;

    String urlDstring=getParameter("urlD");
    try {new URL(urlDstring);}
    catch (MalformedURLException e) {};

    text0=getParameter("text0");

// Reads text0, text1 and onward until a parameter is missing, so the texts must be numbered
// without gaps.
while(text0!=null){
    texti++;  text1=text0;
    param=getParameter("fontName"+texti);
    fontName=(param!=null)? param: fontNameD;
    param=getParameter("fontStyle"+texti);
    fontStyle=(param!=null)? Integer.parseInt(param): fontStyleD;
    param=getParameter("fontSize"+texti);
    fontSize=(param!=null)? Integer.parseInt(param): fontSizeD;
    param=getParameter("colorText"+texti);
    text[texti]=(param!=null)? Integer.parseInt(param,16): colorTextD;
    param=getParameter("radianceNear"+texti);
    near[texti]=(param!=null)? Integer.parseInt(param,16): radianceNearD;
    param=getParameter("radianceFar"+texti);
    far[texti]=(param!=null)? Integer.parseInt(param,16): radianceFarD;
    param=getParameter("backGrnd"+texti);
    back[texti]=(param!=null)? Integer.parseInt(param,16):backGrndD;
    param=getParameter("ground"+texti);
    ground=(param!=null)? Integer.parseInt(param): groundD;

    param=getParameter("url"+texti);
    try {url[texti]=(param!=null)? new URL(param): new URL(urlDstring);}
    catch (MalformedURLException e) {}

    text0=getParameter("text"+(texti+1));

      Font font=new Font(fontName,fontStyle,fontSize);
      buf_g.setFont(font);
      FontMetrics fm = getFontMetrics(font);

      // A '|' splits the text into two lines centred at a quarter and three quarters of the
      // height. ground raises every baseline by that many pixels.
      int indexLineEnd=text1.indexOf('|'),height=fm.getAscent();
      buf_g.setColor(Color.black);           buf_g.fillRect(0,0,xw,yw);
      buf_g.setColor(Color.white);
      if(indexLineEnd==-1)
      buf_g.drawString(text1,(xw-fm.stringWidth(text1))/2,(yw+height)/2-ground);
      else{ buf_g.drawString(text1.substring(0,indexLineEnd),
                 (xw-fm.stringWidth(text1.substring(0,indexLineEnd)))/2,yw/4+height/2-ground);
            buf_g.drawString(text1.substring(indexLineEnd+1),
                 (xw-fm.stringWidth(text1.substring(indexLineEnd+1)))/2,3*yw/4+height/2-ground);
      }
      // Copies the freshly drawn buffer into masks[texti], which Transform thresholds into its
      // text mask.
      PixelGrabber pg = new PixelGrabber(buf_image,0,0,xw,yw,masks[texti],0,xw);
      try{pg.grabPixels();}
      catch (InterruptedException e){}
}
      textN=texti;  texti=0;

      transform=new Transform(xw,yw,textN,expandBlurParam,near,far,text,back,masks);

      // Clears the buffer to the applet background, which is what paint shows until the first text
      // is ready.
      buf_g.setColor(getBackground ());  buf_g.fillRect(0,0,xw,yw); 

}


   /**
    * start creates a new timer thread after each stop. The state check prevents the transform
    * thread from being started twice, which would throw IllegalThreadStateException.
    */
   public void run(){
       timer.setPriority(Thread.MIN_PRIORITY);
       transform.setPriority(Thread.MAX_PRIORITY);
       if(transform.getState()==Thread.State.NEW) transform.start();
       while(timer!=null) repaint();
       timer=null;
   }

}
