/*
 * JUnit tests that start hypergeo as a user would, through its main, or through page, which hands
 * it name=value parameters by a hand-built AppletStub. Each test types into the text fields of the
 * control panel C, fires a button's action on the event thread, repaints the drawing D and the
 * table T, and then checks the histogram, the Pascal row, the table text or the corrected fields.
 * After each test, liberer disposes every frame so the next test finds only its own window.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.HashMap;
import org.junit.After;
import org.junit.Test;

/** Les essais de hypergeo, sous Xvfb : l'applet est ouverte par main, comme par l'utilisateur. */
public class hypergeoTest {

	// LES OUTILS
	static hypergeo ouvrir() {
		hypergeo.main(new String[0]);
		// getFrames can still list frames from earlier tests, so only a visible frame titled
		// hypergeo is taken, and its first component is the applet.
		for (Frame f: Frame.getFrames())
			if (f.isVisible() && f.getTitle().equals("hypergeo")) return (hypergeo)f.getComponent(0);
		throw new AssertionError("pas de fenêtre hypergeo");
	}
	// Une page qui donne ses <param> nom=valeur à l'applet, montrée dans une fenêtre comme par main.
	static hypergeo page(String... params) {
		HashMap<String,String> param= new HashMap<String,String>();
		// Each argument must contain '='; the name is the text before it and the value the text
		// after it.
		for (String nv: params) param.put(nv.split("=")[0], nv.split("=")[1]);
		hypergeo a= new hypergeo();
		// The stub is set before init so that the applet reads its parameters from this map.
		a.setStub(new AppletStub() {
			public String getParameter(String nom) { return param.get(nom); }
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int largeur, int hauteur) {}
			});
		a.init();
		a.start();
		Frame f= new Frame("page");
		f.add(a);
		f.setSize(600,400);
		f.setVisible(true);
		return a;
	}
	static void presse(hypergeo a, Button b) throws Exception {
		// invokeAndWait runs the action on the event thread and waits for it to finish, so the
		// assertions see the updated state; the action command is the button label.
		EventQueue.invokeAndWait(() -> a.C.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
	}
	static void peint(hypergeo a) throws Exception {
		// D is painted before T, and getGraphics needs the frame already shown.
		EventQueue.invokeAndWait(() -> { a.D.paint(a.D.getGraphics()); a.T.paint(a.T.getGraphics()); });
	}
	static void saisit(hypergeo a, String Nsimul, String NR, String NV, String n) {
		a.C.tNsimul.setText(Nsimul); a.C.tNR.setText(NR); a.C.tNV.setText(NV); a.C.tn.setText(n);
	}
	static String champs(hypergeo a) {
		return a.C.tNsimul.getText()+" "+a.C.tNR.getText()+" "+a.C.tNV.getText()+" "+a.C.tn.getText();
	}
	// Fermer la fenêtre terminerait la JVM : on la libère seulement.
	@After public void liberer() {
		for (Frame f: Frame.getFrames()) f.dispose();
	}

	// LES ESSAIS
	@Test public void mainOuvreLaFenetre() {
		hypergeo a= ouvrir();
		Frame f= (Frame)a.getParent();
		assertEquals("hypergeo", f.getTitle());
		BorderLayout l= (BorderLayout)a.getLayout();
		assertSame(a.C, l.getLayoutComponent(BorderLayout.NORTH));
		assertSame(a.D, l.getLayoutComponent(BorderLayout.CENTER));
		assertSame(a.T, l.getLayoutComponent(BorderLayout.SOUTH));
		assertEquals("10 5 3 2", champs(a));
	}

	@Test public void okRelanceLaSimulation() throws Exception {
		hypergeo a= ouvrir();
		saisit(a, "300", "22", "10", "25");
		presse(a, a.C.ok);
		peint(a);
		// With NR=22, NV=10 and n=25 (32 in all), k can only run from 25-10=15 up to 22, and the
		// 300 runs must all land there.
		assertTrue(a.D.histogramme.length > 25);
		int somme= 0;
		for (int k= 0; k<=25; k++) {
			somme+= a.D.histogramme[k];
			if (k<15 || k>22) assertEquals("k="+k, 0, a.D.histogramme[k]);
		}
		assertEquals(300, somme);
		// la ligne n du triangle de Pascal, que lit la binomiale
		double cnk= 1;
		for (int k= 0; k<=25; k++) {
			assertEquals("C(25,"+k+")", cnk, a.D.cnk[0][k], 0);
			// The recurrence C(25,k+1)=C(25,k)*(25-k)/(k+1) gives 1, 25, 300 and so on, exactly as
			// doubles.
			cnk= cnk*(25-k)/(k+1);
		}
		// sans répétition, l'image se repeint et la table donne des fréquences nulles
		saisit(a, "0", "22", "10", "25");
		presse(a, a.C.ok);
		peint(a); peint(a);
		assertTrue(a.T.ta.getText().split("\n")[1].startsWith("p\t0.0\t0.0\t"));
	}

	@Test public void laTableTronqueLesProbabilites() throws Exception {
		hypergeo a= ouvrir();
		presse(a, a.C.ok);
		peint(a);
		String[] lignes= a.T.ta.getText().split("\n");
		assertEquals(3, lignes.length);
		assertEquals("k\t0\t1\t2\t", lignes[0]);
		// 3/28, 15/28 et 10/28 coupés à 3 décimales (15/28 arrondi donnerait 0.536)
		assertEquals("t\t0.107\t0.535\t0.357\t", lignes[2]);
		String[] p= lignes[1].split("\t");
		assertEquals("p", p[0]);
		for (int k= 0; k<=2; k++)
			assertEquals(Math.floor((double)a.D.histogramme[k]/10*1000)/1000, Double.parseDouble(p[k+1]), 0);
	}

	@Test public void lesSaisiesFautivesSontCorrigees() throws Exception {
		hypergeo a= ouvrir();
		saisit(a, "beaucoup", "-4", "7", "50");
		presse(a, a.C.ok);
		// Nsimul falls back to 10 when it is not a number, NR=-4 is raised to 0, and n=50 is
		// capped at NR+NV=7.
		assertEquals("10 0 7 7", champs(a));
		assertEquals(10, a.D.Nsimul); assertEquals(0, a.D.NR); assertEquals(7, a.D.NV); assertEquals(7, a.D.n);
		saisit(a, "10", "0", "7", "0");
		presse(a, a.C.ok);
		// A sample size of 0 is raised to 1.
		assertEquals(1, a.D.n);
		assertEquals("1", a.C.tn.getText());
	}

	@Test public void lesBoutonsDesCourbes() throws Exception {
		hypergeo a= ouvrir();
		Button[] boutons= { a.C.hyperg, a.C.binomiale, a.C.poisson, a.C.normale };
		int[] lois= { a.D.HYPERG, a.D.BINOMIALE, a.D.POISSON, a.D.NORMALE };
		for (int i= 0; i<4; i++) {
			saisit(a, "99", "9", "9", "9");
			presse(a, boutons[i]);
			assertEquals(lois[i], a.D.loi);
			// After a curve button, the fields show the values in force, not the typed 99s.
			assertEquals("10 5 3 2", champs(a));
			// Pressing the same button a second time clears the curve, and loi goes back to 0.
			presse(a, boutons[i]);
			assertEquals(0, a.D.loi);
		}
	}

	@Test public void lesParametresDeLaPage() throws Exception {
		hypergeo a= page("Nsimul=200", "NR=6", "NV=2", "n=3", "arrondi=2", "visible=NON");
		assertEquals("200 6 2 3", champs(a));
		// With visible=NON the table is never added to the applet.
		assertNull(a.T.getParent());
		presse(a, a.C.ok);
		peint(a);
		// 0, 6/56, 30/56 et 20/56 coupés à 2 décimales
		assertEquals("t\t0.0\t0.1\t0.53\t0.35\t", a.T.ta.getText().split("\n")[2]);
		// un paramètre absent ou non numérique prend sa valeur par défaut
		a= page("Nsimul=beaucoup");
		assertEquals("10 5 3 2", champs(a));
		assertEquals(3, a.D.arrondi);
		assertSame(a, a.T.getParent());
	}
}
