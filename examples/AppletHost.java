import com.evnolia.osis.ism.monitor.MonitorApplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.JFrame;

/**
 * Example: shows MonitorApplet in a window, doing the part of the browser
 * that no applet viewer does on Java 17.  The arguments are the applet's
 * parameters as name=value (port, mpw, cpw, view, sampler.name); the
 * document base is http://localhost/, so the applet looks the server up on
 * this machine.
 *
 *   java -cp target/examples:<classpath> AppletHost port=1098 view=summary
 */
public class AppletHost implements AppletStub {

    private final Hashtable params = new Hashtable();
    private final URL documentBase;

    AppletHost(String[] args) throws Exception {
	params.put("port", "1098");
	params.put("mpw", "");
	params.put("cpw", "");
	for (int i = 0; i < args.length; i++) {
	    int eq = args[i].indexOf('=');
	    params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
	}
	documentBase = new URL("http://localhost/");
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return documentBase; }
    public URL getCodeBase() { return documentBase; }
    public String getParameter(String name) { return (String) params.get(name); }
    public AppletContext getAppletContext() { return null; }
    public void appletResize(int width, int height) { }

    public static void main(String[] args) throws Exception {
	final MonitorApplet applet = new MonitorApplet();
	applet.setStub(new AppletHost(args));

	JFrame frame = new JFrame("Internet Monitor");
	frame.addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		applet.stop();
		applet.destroy();
		System.exit(0);
	    }
	});
	frame.getContentPane().add(applet);
	frame.setSize(600, 530);

	applet.init();
	frame.setVisible(true);
	applet.start();
    }
}
