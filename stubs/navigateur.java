/* REMPLAÇANT DU NAVIGATEUR : un simple hôte d'applet, à la place du greffon des navigateurs, qui n'existe plus.
Il ne lit pas de page HTML : les arguments nom=valeur sont les <param> de la page.
	java -cp target/hypergeo.jar stubs/navigateur.java Nsimul=200 NR=12 NV=8 n=6 arrondi=2 visible=non
	*/
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;

	public class navigateur implements AppletStub {
		// LES PARAMETRES DE LA PAGE
	HashMap<String,String> param= new HashMap<String,String>();

	public String getParameter(String nom) { return param.get(nom); }
	public boolean isActive() { return true; }
	public URL getDocumentBase() { return null; }
	public URL getCodeBase() { return null; }
	public AppletContext getAppletContext() { return null; }
	public void appletResize(int largeur, int hauteur) {}

	public static void main(String args[]) {
		navigateur N= new navigateur();
		for (String a: args) {
			int i= a.indexOf('=');
			if (i>0) N.param.put(a.substring(0,i), a.substring(i+1));
			}
		hypergeo B= new hypergeo();
		B.setStub(N);
		B.init();
		B.start();
		Frame itsFrame= new Frame("hypergeo");
		// La fermeture de la fenêtre arrête l'applet, puis libère la fenêtre : le programme se termine.
		itsFrame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { B.stop(); B.destroy(); itsFrame.dispose(); }
			});
		itsFrame.add(B);
		itsFrame.setSize(600,400);
		itsFrame.setVisible(true);
		System.out.println(B.getAppletInfo());
	    }
}
