/*
 * Runs a TMscore_mod comparison of two structures, keeps its TM, MaxSub and GDT scores, and turns
 * its superposition text into per-residue similarity values for each structure. The constructor
 * first marks each residue of the two aligned sequences as paired (1) or gap-facing (0). It then
 * reads the first ATOM block of the superposition, up to TER, as structure one and the next block
 * as structure two, pairing aligned residues in order. Each pair gets a distance score, and these
 * scores are spread back over all residues of each chain with 0.0 at gaps. Results are read
 * through the getters after construction.
 */
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  Class containing TMscore scores and per-residue C-alpha to C-alpha
 *  Euclidian distances.  
 *  The per-residue distance takes gap residues into account. 
 */


public class runTMscoreResEuc2_mod{
    Runtime  r = Runtime.getRuntime();
    Process  p  = null;
   

    float TMscore=0.0f;
    float MaxSubscore=0.0f;
    float GDTscore=0.0f;

    int numSuperposedRes=0;

    Vector pdbvect1=new Vector();
    Vector pdbvect2=new Vector();
   
    Vector distvect1=new Vector();
    Vector distvect2=new Vector();


    public runTMscoreResEuc2_mod(String entry1, String entry2, String outputdir, float d0,
				 boolean writeout){
	try{ 

	    // d0 is passed on as text, and it is also the distance scale in the per-residue score
	    // below.
	    TMscore_mod tm=new TMscore_mod(entry1,entry2,outputdir,new Float(d0).toString());
	    
	    TMscore=(new Double(tm.getTMscore())).floatValue();
	    MaxSubscore=(new Double(tm.getMaxSubscore())).floatValue();
	    GDTscore=(new Double(tm.getGDTscore())).floatValue();
	    String SequenceA=tm.getSequenceA();
	    String SequenceM=tm.getSequenceM();
	    String SequenceB=tm.getSequenceB();
	    boolean enoughAlignedResidues=tm.enoughAlignedResidues();
	    String pdbA01String=tm.getSupString();
	   
	    
	    // When too few residues align, the vectors stay empty and only the scores and the optional
	    // file output remain.
	    if(enoughAlignedResidues){
		// 1 marks an aligned residue, 0 a residue facing a gap in the other sequence
		for(int i=0;i<SequenceA.length();i++){
		
		    char residueA=SequenceA.charAt(i);
		    char residueM=SequenceM.charAt(i);
		    char residueB=SequenceB.charAt(i);
		    
		    if((residueA!='-')&&(residueB!='-')) {
			pdbvect1.addElement(new Integer(1));
			pdbvect2.addElement(new Integer(1));
		    }

		    // A gap in A adds a 0 only to structure two's list, and a gap in B only to structure
		    // one's, so each list tracks the residues of its own chain.
		    if(residueA=='-') pdbvect2.addElement(new Integer(0));
		    if(residueB=='-') pdbvect1.addElement(new Integer(0));
		    
		}
		
		Vector xyz01=new Vector();

		StringTokenizer st=new StringTokenizer(pdbA01String,"\n");
		
		// The first line is read before the loop so the body checks it. Each ATOM line then
		// consumes the next pdbvect1 entry, so the block must hold one ATOM line per residue.
		String line=st.nextToken();
		String Atominf="";
		String Xstr="", Ystr="", Zstr="";
		int count1=0;
		do{   
		    
		    if(line.startsWith("ATOM")){   //Do chains have to match as well?
			if(((Integer)pdbvect1.elementAt(count1)).intValue()==1){
			    Atominf=line.substring(0,26);   //keep all original information
			    // These are the fixed PDB columns: x is in 31-38, y in 39-46 and z in 47-54
			    // (1-based).
			    Xstr=(line.substring(30,38)).trim();
			    Ystr=(line.substring(38,46)).trim();
			    Zstr=(line.substring(46,54)).trim();
			    xyzCoords L=new xyzCoords(Atominf,Xstr,Ystr,Zstr);
			    
			    xyz01.addElement(L);
			}	
			count1++;
		    }
		    line=st.nextToken();
		}while((st.hasMoreTokens())&&(!line.startsWith("TER")));

		
		int count2=0;
		int arrcount2=0;

		Vector distvect=new Vector();
		
		// line still holds the TER that ended the first loop. It is not ATOM, so the body skips it
		// and reading resumes with structure two.
		do{
		    
		    if(line.startsWith("ATOM")){   //Do chains have to match as well?
			if(((Integer)pdbvect2.elementAt(count2)).intValue()==1){
			    Atominf=line.substring(0,26);   //keep all original information
			    Xstr=(line.substring(30,38)).trim();
			    Ystr=(line.substring(38,46)).trim();
			    Zstr=(line.substring(46,54)).trim();
			    xyzCoords L=new xyzCoords(Atominf,Xstr,Ystr,Zstr);
						
			    // The k-th aligned residue of structure two is matched with the k-th aligned
			    // residue stored from structure one, because both lists mark aligned pairs in the
			    // same column order.
			    xyzCoords C=(xyzCoords)xyz01.elementAt(arrcount2);
			    float x1=C.getX();
			    float y1=C.getY();
			    float z1=C.getZ();
					
			    float x2=L.getX();
			    float y2=L.getY();
			    float z2=L.getZ();
			
			    double dist=Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2)+(z1-z2)*(z1-z2));
			    
			    // The score is 1/(1+(d/d0)^2): d=0 gives 1.0, d=d0 gives 0.5 and d=3*d0 gives 0.1.
			    distvect.addElement(new Double(1/(1+(dist/d0)*(dist/d0))));
			    arrcount2++;
			}

			count2++;
		    }
		    line=st.nextToken();
		}while((st.hasMoreTokens())&&(!line.startsWith("TER")));
		
		int Ncount1=0;
		// Expands the aligned scores to one per residue of structure one; for example, pdbvect1
		// [1,0,1] with scores [0.9,0.4] gives [0.9,0.0,0.4].
		for(int i=0;i<pdbvect1.size();i++){
		    int num=((Integer)pdbvect1.elementAt(i)).intValue();
		    if(num==1){
			distvect1.addElement(distvect.elementAt(Ncount1));
			Ncount1++;
		    }
		    else distvect1.addElement(new Double(0.0));
		}
		
		int Ncount2=0;
		for(int i=0;i<pdbvect2.size();i++){
		    int num=((Integer)pdbvect2.elementAt(i)).intValue();
		    if(num==1){
			distvect2.addElement(distvect.elementAt(Ncount2));
			Ncount2++;
		    }
		    else distvect2.addElement(new Double(0.0));
		}
		
		
		
	    }

	    if(writeout){
		// outputdir is joined directly, so it must end with a path separator. The file holds the
		// raw superposition text.
		DataOutputStream FileOut=new DataOutputStream(new FileOutputStream(outputdir+entry1+"_"+entry2+".TM"));
		
		FileOut.writeBytes(pdbA01String);
		
		FileOut.close();
	    }
	}catch(Exception e){
	    System.out.println("Error executing TMscore!"+e);
	}
    }

    
    public float getTMscore(){ return TMscore; }
    public float getMaxSubscore(){ return MaxSubscore; }
    public float getGDTscore(){ return GDTscore; }
    
    public Vector getpdbvect1(){    return pdbvect1;  }

    public Vector getpdbvect2(){    return pdbvect2;  }

    public Vector getdistvect1(){    return distvect1;  }

    public Vector getdistvect2(){    return distvect2;  }

    
    public int getnumSuperposedRes(){  return numSuperposedRes; } 
    
    public static void main(String [] args){
	/**
         *  args= String file1, String file2, String outdir, float d0, boolean
	 *  writeout
         */  

	float d0=new Float(args[3]).floatValue();

	boolean wout=true;
	// Only the exact string false turns writing off; any other value keeps it on.
	if(args[4].equals("false")) wout=false;

	runTMscoreResEuc2_mod r=new runTMscoreResEuc2_mod(args[0],args[1],args[2],d0,wout);
	
	System.out.println(args[0]+" "+r.getTMscore()+" "+r.getMaxSubscore()+" "+r.getGDTscore()+"\n"+r.getdistvect1()+" "+r.getdistvect1().size()+"\n"+r.getdistvect2()+" "+r.getdistvect2().size());


    }
}
