/*
 * Opens a window that almost fills the screen and shows the bundled guide.html in a read-only text
 * pane, with an OK button below it. The constructor that takes a parent calls jbInit, which builds
 * the layout and then calls openFile to load the page. The no-argument constructor builds nothing.
 * Both the OK button and the window's close control dispose the frame.
 */
package edu.berkeley.rna.help;

import edu.berkeley.rna.Rna;
import edu.berkeley.rna.RnaFrame;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * This is extension for JFrame class that consists of a simple HTML browser
 */

public class HelpTopics extends JFrame implements ActionListener {
  private JButton buttonOK;
  private JPanel contentPane;
  private JLabel  dataLabel;


  private  String dataString;
    private JTextPane jtp;

   public HelpTopics(Frame parent) {
      // Window events must be enabled so that processWindowEvent receives WINDOW_CLOSING.
      this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      try  {
          jbInit();
    }
    catch(Exception e) {
          e.printStackTrace();
    }
  }

   public HelpTopics() {
  }

public void actionPerformed(ActionEvent e) {

      if(e.getSource() == buttonOK) {
          dispose();
      }


  }
      /**
       * The frame is made visible before its panels are added and before openFile loads the page.
       */
      private void jbInit() throws Exception {
        // The icon path is resolved against RnaFrame's package.
        Image rdi = Toolkit.getDefaultToolkit().createImage(
                RnaFrame.class.getResource("images/help.gif")
        );
        this.setIconImage(rdi);

          jtp = new JTextPane();
          JScrollPane jScrollPane = new JScrollPane();
          jScrollPane.getViewport().setView(jtp);

          contentPane = (JPanel) this.getContentPane();

          //get screen size
          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

          //set frame size and location in the center of screen
          Dimension frameSize = new Dimension(screenSize.width - 50, screenSize.height - 70);
          this.setSize(frameSize);


          // The frame is 50 by 70 pixels smaller than the screen, so this leaves a 25 by 35 pixel
          // margin on each side; on a 1920x1080 screen the frame is 1870x1010 at (25, 35).
          this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

          this.setTitle("VIZARD User Guide");
          this.setVisible(true);

          dataString = "VIZARD User Guide: ";
          dataLabel = new JLabel(dataString);

          buttonOK = new JButton("OK");
          buttonOK.setSize(50, 23);

          buttonOK.addActionListener(this);
          JPanel areaPane = new JPanel();
          JPanel buttonPane = new JPanel();

          areaPane.setLayout(new BorderLayout());

          dataLabel.setForeground(Color.blue);
          areaPane.add(jScrollPane, BorderLayout.CENTER);

          buttonPane.add(buttonOK, BorderLayout.CENTER);

          buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));
          contentPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
          contentPane.setLayout(new BorderLayout());
          contentPane.add(areaPane, BorderLayout.CENTER);
          contentPane.add(buttonPane, BorderLayout.SOUTH);
          // openFile runs last, so jtp already sits inside the scroll pane when the page is set.
          openFile();


  }

  private void openFile(){
    try{
        // getResource looks for guide.html relative to Rna's package.
        URL guide =  Rna.class.getResource("guide.html");
        jtp.setEditable(false);
        jtp.setPage(guide);
    } catch (IOException e){
       // An IOException from setPage shows this dialog over Rna.appFrame; any other exception is
       // only printed.
       JOptionPane.showMessageDialog(Rna.appFrame,"Can't open file guide.html","Error!",JOptionPane.ERROR_MESSAGE);
     } catch (Exception exc){
       exc.printStackTrace();
     }

  }

   /**
    * The frame disposes itself on closing and then still passes every event to super, so the
    * default window handling keeps running.
    */
   protected void processWindowEvent(WindowEvent e) {
    if(e.getID() == WindowEvent.WINDOW_CLOSING) {
        dispose();
    }
    super.processWindowEvent(e);
  }

}
