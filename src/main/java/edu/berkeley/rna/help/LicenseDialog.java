/*
 * Shows the bundled readme.html in a read-only pane inside a 625x500 dialog owned by the given
 * frame and centred on the screen, with an OK button. The constructor calls jbInit, which shows
 * the dialog, loads the page and then adds the panels. Both OK and the close control dispose the
 * dialog. Load failures are only printed.
 */
package edu.berkeley.rna.help;

import edu.berkeley.rna.Rna;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class LicenseDialog extends JDialog implements ActionListener {
  private JButton buttonOK;
  private JPanel contentPane;
    private JTextPane jt;

   public LicenseDialog(Frame parent) {
     super(parent);
      // Window events must be enabled so that processWindowEvent receives WINDOW_CLOSING.
      this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      try  {
          jbInit();
    }
    catch(Exception e) {
          e.printStackTrace();
    }
  }


public void actionPerformed(ActionEvent e) {

      if(e.getSource() == buttonOK) {
          dispose();
      }


  }
   private void jbInit() throws Exception {
        jt = new JTextPane();
        JScrollPane jScrollPane = new JScrollPane();
        jScrollPane.getViewport().setView(jt);
        contentPane = (JPanel) this.getContentPane();

        //get screen size
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        //set frame size and location in the center of screen
        Dimension frameSize = new Dimension(625,500);
        this.setSize(frameSize);

        // Integer division centres the dialog: on a 1280x1024 screen it is placed at (327, 262).
        this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

        this.setTitle("Read Me First...");
        this.setVisible(true);
        // The page is loaded right after the dialog is shown and before the scroll pane and button
        // are added to the content pane.
        openFile();

        buttonOK = new JButton("OK");
        buttonOK.setSize(50, 23);

        buttonOK.addActionListener(this);
        JPanel areaPane = new JPanel();
        JPanel buttonPane = new JPanel();

        areaPane.setLayout(new BorderLayout());

        areaPane.add(jScrollPane, BorderLayout.CENTER);

        buttonPane.add(buttonOK, BorderLayout.CENTER);

        buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));
        contentPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        contentPane.setLayout(new BorderLayout());
        contentPane.add(areaPane, BorderLayout.CENTER);
        contentPane.add(buttonPane, BorderLayout.SOUTH);
  }

  private void openFile(){
    try{
        // getResource looks for readme.html relative to Rna's package.
        URL license =  Rna.class.getResource("readme.html");
        jt.setEditable(false);
        jt.setPage(license);
    } catch (IOException e){
         e.printStackTrace();
     } catch (Exception exc){
       exc.printStackTrace();
     }

  }

   /**
    * The dialog disposes itself on closing and then still passes every event to super.
    */
   protected void processWindowEvent(WindowEvent e) {
    if(e.getID() == WindowEvent.WINDOW_CLOSING) {
        dispose();
    }
    super.processWindowEvent(e);
  }

}
