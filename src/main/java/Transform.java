/*
 * Runs as a thread that renders one glowing text image per text from binary masks and stores each
 * image as packed ARGB pixels. The constructor copies the per-text colours, thresholds each mask
 * and precomputes disc areas. run then filters the texts in index order and sets ready[i] after
 * each one, which the applet polls. All mask work shares the scratch arrays mask1 to mask4 and
 * tmpArray, so only one filter call may run at a time. Pixels are row-major, with index x + xw*y.
 */
import java.util.StringTokenizer;

class Transform extends Thread{
  int xw,yw,xy,N;
     int   maxBlur=20, maxParam=6;
   int   square[]= new int[maxBlur];
double   cut=0.5,mask1[],mask2[],mask3[],mask4[],mask0[][];
double   Zero[],One[],tmpArray[];
    int    rgb[][],near[],far[],text[],back[],
           expBlurParam[]=new int[maxParam];
boolean    ready[];

/**
 * Grows the text mask three times, each growth blurred by its own radius from expBlurParam, to get
 * nested halos mask1, mask2 and mask3. It then thins and softens the text itself into mask4. Each
 * channel nests linear blends: text over a white near halo, over near, over far, over back. For
 * example, mask4 = 0 and mask1 = 1 gives 255 (white), and all masks 0 gives the back colour.
 */
private void filter(int texti){
    expand(mask0[texti],mask1,expBlurParam[0],cut);blur(mask1,expBlurParam[1]);
    expand(mask1,mask2,expBlurParam[2],cut);       blur(mask2,expBlurParam[3]);
    expand(mask2,mask3,expBlurParam[4],cut);       blur(mask3,expBlurParam[5]);
    contract(mask0[texti], mask4, cut); antialiasing(mask4);

    int  r,g,b;
    double tmp;
    int r1=255,g1=255,b1=255, // near
        r2=(near[texti]&0xff0000)>>16, // next
        g2=(near[texti]&0x00ff00)>>8,
        b2=(near[texti]&0x0000ff),
        r3=(far[texti]&0xff0000)>>16,  // far
        g3=(far[texti]&0x00ff00)>>8,
        b3=(far[texti]&0x0000ff),
       r4=(text[texti]&0xff0000)>>16,  // text
       g4=(text[texti]&0x00ff00)>>8,
       b4=(text[texti]&0x0000ff),
       r5=(back[texti]&0xff0000)>>16,  // background
       g5=(back[texti]&0x00ff00)>>8,
       b5=(back[texti]&0x0000ff);

    for(int i=0;i<xy;i++){
     tmp=r5*(1-mask3[i]);
     r=(int)(r4*mask4[i]+(1-mask4[i])*(r1*mask1[i]+(1-mask1[i])
       *(r2*mask2[i]+(1-mask2[i])*(r3*mask3[i]+tmp))));
     tmp=g5*(1-mask3[i]);
     g=(int)(g4*mask4[i]+(1-mask4[i])*(g1*mask1[i]+(1-mask1[i])
       *(g2*mask2[i]+(1-mask2[i])*(g3*mask3[i]+tmp))));
     tmp=b5*(1-mask3[i]);
     b=(int)(b4*mask4[i]+(1-mask4[i])*(b1*mask1[i]+(1-mask1[i])
       *(b2*mask2[i]+(1-mask2[i])*(b3*mask3[i]+tmp))));

     rgb[texti][i]=0xff000000 | (r<<16)|(g<<8)|b;
     }

}

 /**
  * Erodes the mask. Out starts as all ones, the border frame is zeroed, and the four neighbours of
  * every interior pixel below cut are zeroed. A pixel therefore stays 1 only if no interior
  * neighbour falls below cut.
  */
 void contract(double[] In,double[] Out,double cut){
  int  i,j;
  System.arraycopy(One,0,Out,0,xy);
  for(i=0;i<xw;i++)for(j=0;j<yw;j++)
     if(i<1 || i>=xw-1 || j<1 || j>=yw-1) Out[i+xw*j]=0;
     else
   if(In[i+xw*j]<cut){
         Out[(i-1)+xw*j]=0;
         Out[i+1+xw*j]=0;
         Out[(i)+xw*(j+1)]=0;
         Out[(i)+xw*(j-1)]=0;
   }
}

public void getRGB(int array[],int i){ System.arraycopy(rgb[i],0,array,0,xy);}

/**
 * Replaces each interior pixel with the mean of itself and its four neighbours, reading from the
 * copy in tmpArray so the results already written are not reused. Border pixels end up 0.
 */
public void antialiasing(double[] mask){
int   i,j;
 System.arraycopy(mask,0,tmpArray,0,xy);
 System.arraycopy(Zero,0,mask,0,xy);
  for(i=1;i<xw-1;i++)
  for(j=1;j<yw-1;j++){
     mask[i+xw*j]=(tmpArray[i+xw*j]+tmpArray[(i-1)+xw*j]
                  +tmpArray[i+1+xw*j]+tmpArray[i+xw*(j+1)]
                  +tmpArray[i+xw*(j-1)])/5;
   }
}

/**
 * Dilates the mask. Each pixel at or above cut that lies at least del from every edge stamps a
 * (2*del+1)-wide square of ones around itself. With del 0 this is a plain threshold. Out is
 * cleared first because only ones are ever written.
 */
void expand(double[] In,double[] Out,int del, double cut){
  int  i,j,ix,iy;
  System.arraycopy(Zero,0,Out,0,xy);
  for(i=0;i<xw;i++)for(j=0;j<yw;j++)
     if(i>=del && i<xw-del && j>=del && j<yw-del)
   if(In[i+xw*j]>=cut){
      for(ix=-del;ix<=del;ix++)
      for(iy=-del;iy<=del;iy++)
         Out[i+ix+xw*(j+iy)]=1;
   }
}

 /**
  * This overload stamps only the four diagonal neighbours of each pixel at or above cut, not the
  * pixel itself.
  */
 void expand(double[] In, double[] Out,double cut){
  int  i,j,ix,iy;
  System.arraycopy(Zero,0,Out,0,xy);
  for(i=1;i<xw-1;i++)for(j=1;j<yw-1;j++)
          if(In[i+xw*j]>=cut)
            for(ix=-1;ix<=1;ix+=2)
            for(iy=-1;iy<=1;iy+=2)
               Out[i+ix+xw*(j+iy)]=1;
}

/**
 * Spreads each positive pixel's value over the disc dx²+dy² <= del² and divides by that disc's
 * pixel count, so a filled region keeps the value 1 while its edges fade. For example, del = 1
 * gives a 5-pixel disc. del must be below maxBlur or square[del] is out of range.
 */
public void blur(double[] mask,int del){
  int  i,j,dx=0,dy=0;
  int tmp,                         del2=del*del;

  System.arraycopy(mask,0,tmpArray,0,xy);
  System.arraycopy(Zero,0,mask,0,xy);

  int i1,dy2;
  for(i=del;i<xw-del;i++)for(j=del;j<yw-del;j++){
     i1=(i+xw*j);
     if(tmpArray[i1]>0)
        for (dy=-del;dy<=del;dy++) {
         dy2=dy*dy;
         tmp=i1+xw*dy;
           for (dx=-del;dx<=del;dx++)
               if (dx*dx+dy2<=del2) mask[tmp+dx]+=tmpArray[i1];
        }
   }

 // Dividing after accumulation normalises the sums: a pixel covered by five value-1 neighbours
 // with del = 1 gets 5/5 = 1.
 for(i=0;i<xy;i++)mask[i]/=square[del];
}

      /**
       * expandBlurParam must hold at least six whitespace-separated integers, or nextToken or
       * parseInt throws. N is textN + 1 because textN is the last text index. The colour arrays
       * passed in must have at least N entries.
       */
      Transform(int xw,int yw, int textN,String expandBlurParam,int near[],
                int far[], int text[], int back[], int masks[][]){
    this.xw=xw; this.yw=yw; xy=xw*yw; N=textN+1;
      StringTokenizer st=new StringTokenizer(expandBlurParam);
      for(int i=0;i<maxParam;i++)expBlurParam[i]=Integer.parseInt(st.nextToken());

      ready=new boolean[N];
      rgb=new int[N][xy];

      this.near=new int[N];
      this.far=new int[N];
      this.text=new int[N];
      this.back=new int[N];

      for(int i=0;i<N;i++){
       this.near[i]=near[i];
       this.far[i]=far[i];
       this.text[i]=text[i];
       this.back[i]=back[i];}

      mask0=new double[N][xy];
      mask1=new double[xy];
      mask2=new double[xy];
      mask3=new double[xy];
      mask4=new double[xy];
      tmpArray=new double[xy];

      for(int j=0;j<N;j++)
      for(int i=0;i<xy;i++)
        mask0[j][i]=((masks[j][i]&0xcccccc)>0)? 1 : 0;

      Zero=new double[xy]; One=new double[xy];

      for(int i=0;i<xy;i++) {Zero[i]=0.0; One[i]=1.0;}

      // square[del] counts the lattice points inside a disc of radius del: 1 for del 0, 5 for del
      // 1 and 13 for del 2.
      for(int del=0;del<maxBlur;del++){
        square[del]=0;
        for(int ix=-del;ix<=del;ix++)
        for(int iy=-del;iy<=del;iy++)
          if(ix*ix+iy*iy<=del*del)square[del]++;
      }
   }

 /**
  * Each ready flag is set only after that text's rgb row is fully written.
  */
 public void run(){ 
  for(int i=0;i<N;i++){
   filter(i);
   ready[i]=true;
   // first text is ready: drop from maximum to normal priority
   if(i==0) setPriority(Thread.NORM_PRIORITY);
  }
 }
}
