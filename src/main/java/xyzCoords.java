/*
 * Holds one atom's x, y and z both as floats and as text, together with its leading record text,
 * so coordinates can be shifted and written back in the fixed PDB column layout.
 */
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 *  Class to contain x,y,z coordinates read in from PDB structure
 */
public class xyzCoords implements Serializable{
    
    public float X,Y,Z;
    public String Atominf,Xstr,Ystr,Zstr;
    
    public xyzCoords(String Ainf,String Xs,String Ys,String Zs){
	Atominf=Ainf;
	Xstr=Xs;
	Ystr=Ys;
	Zstr=Zs;
	// Float parsing throws NumberFormatException on non-numeric text, and that exception reaches
	// the caller.
	X=(new Float(Xstr)).floatValue();
	Y=(new Float(Ys)).floatValue();
	Z=(new Float(Zstr)).floatValue();
    }


    public void translate(float dx, float dy, float dz){
	X=X-dx;
	Y=Y-dy;
	Z=Z-dz;
	// Locale.US keeps a dot as the decimal separator, which getFormattedXYZstr splits on. For
	// example, X=1.5 translated by -1 gives 2.500.
	DecimalFormat df=new DecimalFormat("0.000",new DecimalFormatSymbols(Locale.US));
	Xstr=df.format(X);
	Ystr=df.format(Y);
	Zstr=df.format(Z);
    }


    public float getX(){ return X;   }
    public float getY(){ return Y;   }
    public float getZ(){ return Z;   }

    public String getAtominf(){    return Atominf; }
    public String getXstr(){    return Xstr; }
    public String getYstr(){    return Ystr; }
    public String getZstr(){    return Zstr; }


    public String getFormattedXYZstr(){
	
	String postemp="";
	// Padding depends on the length of the part before the dot, sign included. X -1.500 gets 6
	// spaces and fills 12 characters, while Y and Z pad to 8. The padded strings replace the
	// stored ones.
	StringTokenizer st1=new StringTokenizer(Xstr,".");
	String intDigits=st1.nextToken();
	for(int i=0;i<8-intDigits.length();i++) postemp=postemp+" ";
	Xstr=postemp+Xstr;
	
	postemp="";
	st1=new StringTokenizer(Ystr,".");
	intDigits=st1.nextToken();
	for(int i=0;i<4-intDigits.length();i++) postemp=postemp+" ";
	Ystr=postemp+Ystr;
	
	postemp="";
	st1=new StringTokenizer(Zstr,".");
	intDigits=st1.nextToken();
	for(int i=0;i<4-intDigits.length();i++) postemp=postemp+" ";
	Zstr=postemp+Zstr;
	
	return Xstr+Ystr+Zstr;
	
    }


    public String toString(){
	return getFormattedXYZstr();
    } 

	
    /**
     * Test entry point that builds an object from four arguments and shifts each coordinate by +1.
     */
    public static void main(String [] args){
	xyzCoords l=new xyzCoords(args[0],args[1],args[2],args[3]);
	l.translate(-1.0f,-1.0f,-1.0f);
	System.out.println(l.getAtominf()+" "+l.getXstr()+" "+l.getYstr()+" "+l.getZstr());
	System.out.println(l.getAtominf()+l.getFormattedXYZstr());
    }

}
