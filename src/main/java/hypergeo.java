import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Random;

/** Simulation de la loi hypergéométrique.
Dans une urne comprenant NR boules rouges et NV boules vertes, on simule n tirages aléatoires, sans remise.
Le nombre de boules rouges obtenu possède une loi hypergéométrique.

Ce nombre apparaît aussi dans une population en soumettant un échantillon de n individus à un test
qui indique si chaque individu possède un caractère, sans répétition possible (le test est sacrifiable) :
la population est assimilée à une urne dont les boules rouges représentent les individus possédant
le caractère.

La loi hypergéométrique décrit aussi le nombre de réussites à une loterie dans laquelle on tire
n numéros différents parmi NR+NV.

On dessine le diagramme en bâtons des fréquences empiriques, la courbe de la probabilité théorique,
ainsi que le tableau numérique des fréquences et probabilités pour chaque nombre de boules rouges.

Ces applets permettent aussi de vérifier, numériquement, que la loi hypergéométrique ressemble à la loi
binomiale B(n,p), avec p = NR/(NR+NV), tant que n est <<NR et que NR+NV est assez grand.
	*/

	public class hypergeo extends Applet {
		static final long serialVersionUID= 180207L;

		// LES COMPOSANTS:
	controles C;
	dessin D;
	table T;

	// LECTURE DES PARAMETRES
	private int gparmi(String nom, int defaut) {
		int j;
		try {
			// A missing or non-numeric parameter falls back to defaut. Both exceptions are caught
			// because getParameter can fail when the applet runs through main without a browser.
			j= Integer.parseInt(getParameter(nom));
		} catch (NumberFormatException nfe) {
			j= defaut;
		} catch (NullPointerException npe) {
			j= defaut;
			}
		return(j);
		}
	// LE CONTROLEUR, EN HAUT
	protected class controles extends Panel implements ActionListener {
		static final long serialVersionUID= 180207L;

		// LES INTERACTEURS :
		dessin D; // les paramètres doivent être lus par le contrôleur.

		TextField tNsimul, tNR, tNV, tn;
	Button ok, hyperg, binomiale, normale, poisson;

		// LE CONSTRUCTEUR ET SES OUTILS
	private Button ajoutbouton(String s) {
		Button b = new Button(s);
			b.addActionListener(this);
			add(b);
			return b;
		}

		private TextField ajouttf(Font f, String s, int val) {
			Label l;
		add(l= new Label(s));
		l.setBackground(Color.lightGray);
		l.setFont(f);
		TextField t= new TextField(Integer.toString(val), 4);
		add(t);
		t.setFont(f);
		return t;
	    	}

	public controles(dessin D) {
			super();
			this.D= D;
			this.setLayout(new FlowLayout());
			this.setBackground(Color.lightGray);
			Font fonte= new Font("Arial", Font.PLAIN, 10);
			tNsimul= ajouttf(fonte,"Nsimul",D.Nsimul);
			tNR= ajouttf(fonte,"b. rouges", D.NR);
			tNV= ajouttf(fonte,"B. vertes", D.NV);
			tn= ajouttf(fonte,"n",D.n);
			ok= ajoutbouton("Ok");
			hyperg= ajoutbouton("H");
			binomiale= ajoutbouton("B");
			poisson= ajoutbouton("P");
			normale= ajoutbouton("N");
		}
	private int maj(TextField tf, int val) {
			try {
				val= Integer.parseInt(tf.getText());
				} catch (NumberFormatException n) {}
			;
			// Non-numeric text keeps the previous value, and negatives become 0. The field is
			// rewritten to show the value actually accepted.
			if (val<0) val= 0;
			tf.setText(Integer.toString(val));
			return(val);
			}
		// ACTIONS
	public void actionPerformed(ActionEvent e)	{
		if (e.getSource() == ok) {
			D.Nsimul= maj(tNsimul, D.Nsimul);
			D.NR= maj(tNR, D.NR);
			D.NV= maj(tNV, D.NV);
			D.n= maj(tn, D.n);
		// Cap entre n et NR+NV
			if (D.n> D.NR+D.NV) { D.n= D.NR+D.NV; tn.setText(Integer.toString(D.n)); }
			if (D.n==0) D.n=1;
			// Both flags must be set before init() and repaint(): the picture reruns the
			// simulation and the table is rebuilt from the new counts.
			D.retrace= true; T.retrace= true;
			D.init();
		} else {
			// Any other button discards unapplied edits by restoring the current values.
			tNsimul.setText(Integer.toString(D.Nsimul));
			tNR.setText(Integer.toString(D.NR));
			tNV.setText(Integer.toString(D.NV));
			// Pressing the same button again sets loi to 0, which hides the curve.
			if (e.getSource() == hyperg) D.loi= (D.loi==D.HYPERG)?0:D.HYPERG;
			else if (e.getSource() == binomiale) D.loi= (D.loi==D.BINOMIALE)?0:D.BINOMIALE;
			else if (e.getSource() == poisson) D.loi= (D.loi==D.POISSON)?0:D.POISSON;
			else if (e.getSource() == normale) D.loi= (D.loi==D.NORMALE)?0:D.NORMALE;
			}
		tn.setText(Integer.toString(D.n));
		D.repaint();
		T.repaint();
		}
	}

	// LE DESSIN, AU MILIEU
	protected class dessin extends Canvas {
		static final long serialVersionUID= 180207L;
		Image img;
		Graphics g;
		int w,h;
		Random rnd;
		int Nsimul, // Nombre de répétitions de l'experience
		NR, // Nombre de boules rouges
		NV, // Nombre de boules vertes
		n; // Nombre de tirages par expérience
	int bsup, // borne supérieure des variables
		loi; // 0: pas de loi, 1: loi hypergeométrique, 2: loi binomiale, 3: loi de Poisson, 4: loi normale
	double p, // fréquence (théorique) de boules rouges P(succès)
		total; // nombre total de tirages possibles
	int histogramme[]= new int[21]; // Histogramme des fréquences des nombres de boules rouges obtenus. 
			    // attention: la taille de ce tableau aura besoin d'être ajustée dans init()
	double cnk[][]= new double[2][21]; // les coefficients binomiaux aussi. Deux lignes seulement sont conservées
			    // en mémoire : chaque nouvelle ligne est calculée à partir de l'autre.
	int arrondi= 2; // précision des résultats décimaux du tableur
	double darrondi; // 10^arrondi (évite le recalcul)
	double unsr2pi= 1/Math.sqrt(2*Math.PI); // pour le calcul de la normale
	static final int HYPERG= 1, BINOMIALE= 2, POISSON= 3, NORMALE= 4;
	boolean retrace; // reconstruction d'image nécéssaire
	// LE CONSTRUCTEUR ET SES OUTILS :
	public dessin(int Nsimul, int NR, int NV, int n, int arrondi) {
			this.Nsimul= Nsimul;
			this.NR= NR;
			this.NV= NV;
			this.n= n;
			this.arrondi= arrondi; darrondi= Math.pow(10,arrondi);
		init();
	    	}

	private void init() {
		p= (double)NR/(NR+NV);
		// The arrays only grow, with 20 spare slots, and never shrink. bsup is set back to n+1
		// afterwards, so it always means the number of possible counts from 0 to n.
		if ((bsup= n+1)> histogramme.length) { // il faudra redimensionner les tableaux.
			bsup+= 20;
			histogramme= new int[bsup];
			cnk= new double[2][bsup];
			bsup= n+1;
			}
		// This is C(NR+NV, n), the number of possible samples. Note that the argument order is
		// c(k, m) = C(m, k).
		total= c(n,NR+NV);
		rnd= new Random();
			// Starting at (n+1)%2, the two rows alternate so that row n always ends up in cnk[0],
			// which the binomial curve reads. For example, with n=2, row 1 goes to cnk[1] and then
			// [1,2,1] goes to cnk[0]. With n=0 the loop does not run.
			int chg=(n+1)%2,ch;
		for (int k= 0;k<n; k++) { // n cycles dans chacun desquels on remplit une ligne pour arriver jusqu'à n
			// Iteration k builds row k+1 from row k. Row k+1 has entries 0 to k+1, so both ends
			// are set here and the middle comes from the other row.
			cnk[chg][k+1]=1;cnk[chg][0]=1; ch=(chg+1)%2;
			for (int i=1; i<=k ; i++) cnk[chg][i]=cnk[ch][i-1]+cnk[ch][i];
			chg= ch;
			}
			}
	// C(k,m)
	private double c(int k, int m) {
			// Asking for more draws than balls gives probability 0. This is what zeroes P(k) when
			// k>NR or n-k>NV.
			if (k>m) return(0);
			if (k>m/2) k= m-k; // optimisation
			double t= 1;
			for (int j=1; j<=k; ++j) {
				// This evaluates as (t*m)/j. Each partial value is itself a binomial coefficient,
				// so it stays whole. For example, c(2,5) gives 5 and then 5*4/2 = 10.
				t= t*m--/j;
				}
			return(t);
			}
		private String sarrondi(double v) {
			// The value is truncated, not rounded: 0.3456 with arrondi=2 gives 0.34.
			if (arrondi>0) v= Math.floor(v*darrondi)/darrondi;
			return( Double.toString(v) );
			}

		// LE DESSIN DE L'HISTOGRAMME
		private void histo(Graphics g, int fois) {
			g.setColor(Color.white); g.fillRect(1,1,getSize().width-2,getSize().height-2);
			g.setColor(Color.yellow); g.drawLine(20, getSize().height-40, getSize().width, getSize().height-40); // les axes
			g.drawLine(20, 40, 20, getSize().height-40);
			g.setColor(Color.blue); g.drawString("0",5,getSize().height-40); // 0
			g.drawString(Integer.toString(fois+1),5,40); // total
			int yh,x;
			// L'histogramme:
			for (int xh=0; xh<bsup; xh++) {
				x= 50+xh*(getSize().width-50)/bsup;
				// The bar height is the frequency over the fois+1 runs so far (none when Nsimul is 0).
				// A frequency of 1 reaches the top axis, the same scale as the probability curves.
				yh= getSize().height-40 - (histogramme[xh]*(getSize().height-80))/Math.max(fois+1,1);
				g.setColor(Color.black);
				g.drawLine(x,yh,x,getSize().height-40);
				g.setColor(Color.blue);
				g.drawString(Integer.toString(xh),x,getSize().height-10);
			}
		g.setColor(Color.black); g.drawRect(0,0,getSize().width-1,getSize().height-1);
		}
	// LE PEINTRE
	public void update(Graphics g) {paint(g);}
	public void paint(Graphics g1) {
		// The off-screen buffer is rebuilt only when the size changes. update() skips the clear to
		// avoid flicker.
		if ((img==null)||(w!=getSize().width)||(h!=getSize().height)) {
			w= getSize().width; h= getSize().height;
			img= createImage(w, h);
			g= img.getGraphics();
			g.setColor(Color.black); g.drawRect(0,0,w-1,h-1); 
			}
		g.setColor(Color.black); g.drawRect(0,0,w-1,h-1);  
		if (retrace) {
			retrace= false;
			// Only the n+1 used slots are cleared. Slots beyond n are neither counted nor drawn.
			for(int i=0; i<=n; i++) histogramme[i]=0;
			// Le calcul des répétitions ...
			for (int si=0; si<Nsimul; si++) { // Simulation d'une répétition
					// et construction de l'histogramme des fréquences obtenues: histogramme[i], i=0..n
				// A priori, le calcul d'une répétition doit tirer au sort dans le tableau [1..NR+NV] une boule parmi NR+NV,
				// supprimer la boule et recommencer jusqu'à avoir tiré n numéros.
				// Je remarque que le tirage aléatoire et la décrémentation du tableau peuvent se faire simultanément :
				// le nombre de boules passe d'un compteur de ntotal à ntotal-1
			int r= NR+NV,v= 0,hr= 0;
			for (int i=0;i<n;i++) {
					// Unbiased draw without replacement: r is the number of balls still in the
					// urn, and reds are taken to be the lowest NR-hr numbers. For example, with
					// NR=5 and NV=3 the first draw is red with probability 5/8. The post-decrement
					// shrinks the urn only after it has been used.
					if ((int)(rnd.nextDouble()*(r--))+1<= (NR-hr)) ++hr; // Ici, les rouges sont numérotées de 1 à NR.
				else ++v;
				}
				histogramme[hr]++;
				// On dessine et publie l'image provisoire
				histo(g,si);
				g1.drawImage(img,0,0,this);				
			}
		} else histo(g,Nsimul-1);
		// les courbes ...
			g.setColor(Color.blue);
		switch (loi) {
			case HYPERG: {
				int x; double yh;
				for (int k=0; k<=n; k++) {
					x= 50+k*(getSize().width-50)/bsup;
					yh= (c(k,NR)*c(n-k,NV))/total; //probabilité (théorique) d'obtenir k boules rouges
					int y= getSize().height-40-(int)(yh*(getSize().height-80));
						g.fillRect(x-1,y-1,3,3);
				}
			break;
			}
			case BINOMIALE: {
			int x; double yh;
				for (int k=0; k<=n; k++) {
					x= 50+k*(getSize().width-50)/bsup;
					yh= cnk[0][k]*Math.pow(p,k)*Math.pow(1-p,n-k); //probabilité (théorique) d'obtenir k boules rouges
					int y= getSize().height-40-(int)(yh*(getSize().height-80));
						g.fillRect(x-1,y-1,3,3);
				}
			break;
			}
			case POISSON: {
				int x,y,k;
				double yh,lambda= p*n;
				yh= Math.exp(-lambda);
				for (k=0; k<=n; ++k) {
					x= 50+k*(getSize().width-50)/bsup;
						y= getSize().height-40-(int)(yh*(getSize().height-80));
						g.fillRect(x-1,y-1,3,3);
					// Poisson recurrence with lambda = n*p: P(k+1) = P(k)*lambda/(k+1), starting
					// from e^-lambda.
					yh= yh*lambda/(1+k);
				}
			break;
			}
			case NORMALE: {
				double Pk;
				int xh,yh,oldxh=-1,oldyh=-1;
				// la courbe.
				for (int i=50; i<getSize().width; i++) {
					// The pixel column is mapped back to k as in the bars, and dx = k/n - p. The
					// result is the N(np, np(1-p)) density in count units, on the same scale as
					// the frequencies.
					double dx= ((double)(i-50)/(getSize().width-50))*bsup/n-p;
					Pk= unsr2pi*Math.exp(-dx*dx*n/(2*p*(1-p)))/Math.sqrt(p*(1-p)*n);
					xh= i; yh= getSize().height-40-(int)(Pk*(getSize().height-80));
					if (oldxh!=-1) g.drawLine(oldxh,oldyh,xh,yh);
					oldxh= xh; oldyh= yh;
				}
			break;
			}
		} 
	// Et c'est fini !
	 g1.drawImage(img,0,0,this);
	}
   }

	// LA TABLE DES FRÉQUENCES, EN BAS
	protected class table extends Panel {
		static final long serialVersionUID= 180207L;

		// Les interacteurs :
		TextArea ta;
		dessin D; // le tableau doit connaître les paramètres.
		boolean retrace; // reconstruction nécéssaire
		public table(dessin D) {
			super();
			this.D= D;
			this.setLayout(new FlowLayout());
			this.setBackground(Color.lightGray);
			this.add(ta= new TextArea("",4,50,TextArea.SCROLLBARS_HORIZONTAL_ONLY));
		}
	public void paint(Graphics g) {
		if (retrace) {
			retrace= false;
			double f;
			String lignek,lignep,lignet;
			lignek= "k\t"; lignep= "p\t"; lignet= "t\t";
			for(int i=0; i<D.bsup; i++) {
				lignek+= Integer.toString(i)+"\t";
				f= (double)D.histogramme[i]/Math.max(D.Nsimul,1);
				lignep+= D.sarrondi(f)+"\t";
		         // Theoretical hypergeometric probability for each k, next to the empirical
		         // frequency.
		         lignet+= D.sarrondi(D.c(i,D.NR)*D.c(D.n-i,D.NV)/D.total)+"\t";
			}
			ta.setText(lignek+"\n"+lignep+"\n"+lignet);
			}
		}
	}

	// LES MEMBRES
	public void init() {
			int Nsimul,NR,NV,n,arrondi;
		boolean table;

		setLayout(new BorderLayout());
			Nsimul= gparmi("Nsimul",10);
			NR= gparmi("NR",5);
			NV= gparmi("NV",3);
			n= gparmi("n",2);
			arrondi= gparmi("arrondi",3);
		try {
		String visible= getParameter("visible");
		// The table is shown unless the visible parameter is "non", in any case.
		table=(visible==null)?true:!visible.equalsIgnoreCase("non");
		} catch (NullPointerException npe) {table= true;}

		D= new dessin(Nsimul,NR,NV,n,arrondi);
		// T is always built, even when hidden, because the controller sets T.retrace.
		T= new table(D);
		C= new controles(D);
		add(C,BorderLayout.NORTH);
		if (table) add(T,BorderLayout.SOUTH);
		add(D,BorderLayout.CENTER);
	}
	public void destroy() {
		remove(D);
		remove(C);
	}
	public String getAppletInfo() {
		return "hypergeo par A. Martin";
	}

	public static void main(String args[]) {
		hypergeo B= new hypergeo();
		B.init();
		B.start();
		Frame itsFrame= new Frame("hypergeo");
			itsFrame.addWindowListener(new hypergeo.fermer());
		itsFrame.add(B);
		itsFrame.setSize(600,400);
		itsFrame.setVisible(true);
	    }

  protected static final class fermer extends WindowAdapter {
		/**
		 * Closing the window ends the whole program.
		 */
		public void windowClosing(WindowEvent e){ System.exit(0);}
	}

}
