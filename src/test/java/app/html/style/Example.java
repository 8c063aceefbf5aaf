package app.html.style;

import java.io.File;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;

import com.ephox.editlive.common.EditorContext;
import com.ephox.editlive.common.EditorSettings;
import com.ephox.editlive.java2.editor.EditorKit;

/**
 * Starts the library as its host does: a window with an editable JEditorPane on the editor kit,
 * showing the HTML file named by the argument, or else the sample page beside this class.
 */
public final class Example {

    public static void main(final String[] args) throws Exception {
        final URL page = args.length > 0 ? new File(args[0]).toURI().toURL() : Example.class.getResource("sample.html");
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                final JEditorPane pane = new JEditorPane();
                pane.setEditorKit(new EditorKit(new EditorContext(new EditorSettings(false))));
                pane.setEditable(true);
                ToolTipManager.sharedInstance().registerComponent(pane);
                try {
                    pane.setPage(page);
                } catch (Exception e) {
                    throw new IllegalArgumentException("cannot load " + page, e);
                }
                final JFrame frame = new JFrame("HTML tables");
                frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                frame.add(new JScrollPane(pane));
                frame.setSize(800, 600);
                frame.setVisible(true);
            }
        });
    }
}
