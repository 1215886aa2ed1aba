/*
 * Provides a non-modal Find dialog that searches, ignoring case, either the RNA text area or the
 * rows of the main view's tables for the text typed into its field. Pressing Enter in the field or
 * the Find button starts a FindThread, which reads the query from the dialog and chooses its
 * target by the main view's selected tab: tab 0 searches the text area, and any later tab searches
 * table rows. Search progress is kept on the dialog between runs, and the Find button's caption
 * switches between "Find" and "Find next" to mark whether a run continues the previous search.
 */
package edu.berkeley.rna.tools;

import edu.berkeley.rna.Rna;
import edu.berkeley.rna.RnaFrame;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;

/**
 * Each search runs on its own FindThread, which reads and updates this dialog's fields, so the
 * values below carry over from one search to the next.
 */
public class RnaFinder extends JDialog implements ActionListener {
    private JPanel contentPane;
    private JButton buttonOK;
    private JButton buttonCancel;
    private ImageIcon  imageSearch;
    private JLabel     dataLabel;
    private JLabel     imageLabel;
    private String dataString = "Find what: ";
    JTextField jtFinder;
    /**
     * rowNo is the next table row to examine, and hold is the row of the last table match, which
     * is reselected when a "Find next" reaches the end.
     */
    private int rowNo = 0, hold = 0;
    /**
     * found is the text offset of the last match in the text area, or -1 after a miss; foundId and
     * foundDesc are the match offsets within the current row's id and description cells.
     */
    private int found, foundId, foundDesc;

    /**
     * Builds and shows the dialog over the given frame, with the search field above the Find and
     * Cancel buttons.
     */
    public RnaFinder(Frame rna){
      super(rna);
      // The relative resource name resolves against the Rna class's package, so the icon is read
      // from edu/berkeley/rna/images.
      imageSearch = new ImageIcon(Rna.class.getResource("images/binoculars.gif"));
      // Needed so that processWindowEvent below receives window events and can dispose the dialog
      // on close.
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      contentPane=(JPanel)this.getContentPane();
      dataLabel = new JLabel("  Find what: ", imageSearch, JLabel.LEFT);
      this.setTitle("Find...");
      this.setModal(false);
      this.setSize(new Dimension(250, 150));
      jtFinder = new JTextField();
      jtFinder.addKeyListener(new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
              // Enter starts the same search as the Find button, so the current caption still
              // decides whether this is a first search or a "Find next".
              if((e.getKeyCode() == KeyEvent.VK_ENTER)&&(jtFinder.hasFocus())){
                  FindThread findThread = new FindThread(RnaFinder.this);
                  findThread.start();
              }
          }
      });
      jtFinder.setBackground(Color.white);
      jtFinder.requestFocus();
      if(Rna.sw != null) Rna.sw.dispose();
      buttonOK = new JButton("Find");
      buttonOK.setSize(50, 23);
      buttonOK.addActionListener(this);
      buttonCancel = new JButton("Cancel");
      buttonCancel.setSize(50, 23);
      buttonCancel.addActionListener(this);
      JPanel     buttonPane = new JPanel();
      buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));
      // buttonPane keeps JPanel's default FlowLayout, so these BorderLayout constraints do not
      // place the buttons; Find and Cancel appear in the order they are added.
      buttonPane.add(buttonOK, BorderLayout.EAST);
      buttonPane.add(buttonCancel, BorderLayout.WEST);
      JPanel labelPane = new JPanel();
      labelPane.setLayout(new BorderLayout());
      labelPane.add(dataLabel, BorderLayout.CENTER);
      labelPane.add(jtFinder, BorderLayout.SOUTH);
      contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      contentPane.setLayout(new BorderLayout());
      contentPane.add(labelPane, BorderLayout.CENTER);
      contentPane.add(buttonPane, BorderLayout.SOUTH);
      this.setVisible(true);
    }

    public void actionPerformed(ActionEvent e){
      // Each press starts a new thread; the caption set by the previous run decides whether it
      // begins from the start or after the last match.
      if (e.getSource()==buttonOK){
          FindThread findThread = new FindThread(RnaFinder.this);
          findThread.start();
      }
      if (e.getSource()==buttonCancel){
          this.dispose();
      }
    }

  /**
   * Closing from the title bar disposes the dialog just as Cancel does, and the event is still
   * passed to the superclass.
   */
  protected void processWindowEvent(WindowEvent e){  
    if (e.getID()==WindowEvent.WINDOW_CLOSING){
        this.dispose();
    }
    super.processWindowEvent(e);
  }                                        
    
  /**
   * Loads only the icon; this constructor builds no components and shows no window.
   */
  public RnaFinder(){
      imageSearch = new ImageIcon(Rna.class.getResource("images/binoculars.gif"));
  }
    
  /**
   * Carries out one search per thread, choosing its target from the selected tab and updating the
   * dialog's caption and position fields.
   */
  static class FindThread extends Thread {
      
      private final RnaFinder finder;
      
      FindThread(RnaFinder finder) {
          this.finder = finder;
      }
      
      /**
       * Upper-cased text of the id (column 0) and description (column 1) cells of the row being
       * tested.
       */
      String desc;
      String id;
      public void run() {
          try {
              // The text search runs only when the RNA text area is enabled and the first tab is
              // selected.
              if (RnaFrame.jTextAreaRNA.isEnabled()) {
                  if(RnaFrame.mainView.tabbedPaneMain.getSelectedIndex() == 0){
                      RnaFrame.jTextAreaRNA.setCaretPosition(0);
                      // Both the whole document and the query are upper-cased so that the match
                      // ignores case.
                      String data = RnaFrame.jTextAreaRNA.getDocument().getText(0,RnaFrame.jTextAreaRNA.getDocument().getLength());
                      data = data.toUpperCase();
                      String Find = finder.jtFinder.getText();
                      String tmpFind = Find.toUpperCase();
                      RnaFrame.jTextAreaRNA.requestFocus();
                      // The caption acts as the search mode. For example, searching for "acg" in
                      // "ACGUACG" first finds offset 0; the next "Find next" searches from 0+3 and
                      // finds 4; the one after that searches from 7, gets -1 and shows the
                      // end-of-file message.
                      if(finder.buttonOK.getText().equals("Find")){
                          finder.found = data.indexOf(tmpFind);
                      }else{
                          // The next search starts just past the end of the previous match, so
                          // overlapping occurrences are skipped.
                          finder.found = data.indexOf(tmpFind, finder.found + tmpFind.length());
                      }
                      // Either kind of miss resets the caption to "Find", so the next search
                      // starts again from the beginning of the text.
                      if(finder.found == -1 && finder.buttonOK.getText().equals("Find")){
                          JOptionPane.showMessageDialog(Rna.appFrame,"Could not find "+ Find +".","Not found", JOptionPane.INFORMATION_MESSAGE);
                          finder.buttonOK.setText("Find");
                          finder.buttonOK.repaint();
                          sleep(100);
                          return;
                      }else if(finder.found == -1 && finder.buttonOK.getText().equals("Find next")){
                          JOptionPane.showMessageDialog(Rna.appFrame,"Reached the end of file. No more occurences of "+ Find +".","Not found", JOptionPane.INFORMATION_MESSAGE);
                          finder.buttonOK.setText("Find");
                          finder.buttonOK.repaint();
                          sleep(100);
                          return;    
                      }
                      // Setting the caret at the match start and then moving it to the match end
                      // selects exactly the matched span.
                      RnaFrame.jTextAreaRNA.setCaretPosition(finder.found);
                      RnaFrame.jTextAreaRNA.moveCaretPosition(finder.found + tmpFind.length());           
                      Container p = RnaFrame.jTextAreaRNA.getParent();
                      // Scrolls only when the text area sits in a scroll pane's viewport; the
                      // rectangle at the match start is scrolled into view.
                      if (p instanceof JViewport){
                        Container gp = p.getParent();
                        if (gp instanceof JScrollPane){
                          JScrollPane scrollPane = (JScrollPane)gp;
                          JViewport vp = scrollPane.getViewport();
                          Rectangle cellrect = RnaFrame.jTextAreaRNA.modelToView(finder.found); 
                          RnaFrame.jScrollPaneRNA.scrollRectToVisible(cellrect);
                          Rna.appFrame.toFront();
                        }
                      }
                      RnaFrame.jTextAreaRNA.revalidate();
                      RnaFrame.jTextAreaRNA.repaint();
                      // After a hit, the next press continues from this match instead of
                      // restarting.
                      finder.buttonOK.setText("Find next");
                      finder.buttonOK.repaint();
                      sleep(100);
               }
              }
              // The table search runs when there is more than one tab and a tab other than the
              // first is selected.
              if(RnaFrame.mainView.tabbedPaneMain.getTabCount() > 1 && RnaFrame.mainView.tabbedPaneMain.getSelectedIndex() > 0) {
                      // Both tables start with row 0 selected before the scan begins.
                      RnaFrame.mainView.tableView.table.setRowSelectionInterval(0, 0);
                      RnaFrame.mainView.mapView.table.setRowSelectionInterval(0,0);
                      String Find = finder.jtFinder.getText();
                      String tmpFind = Find.toUpperCase();
                      boolean matched = false;
                      // Scans from rowNo up to the count returned by getNumberOfSelectedRows;
                      // rowNo advances together with i, so each cell read uses the loop's current
                      // row.
                      for (int i=finder.rowNo;i<RnaFrame.mainView.rnaTable.getNumberOfSelectedRows();i++){
                          id = RnaFrame.mainView.rnaTable.getValueAt(finder.rowNo,0).toString().toUpperCase();
                          desc = RnaFrame.mainView.rnaTable.getValueAt(finder.rowNo,1).toString().toUpperCase();
                          finder.foundId = id.indexOf(tmpFind);
                          finder.foundDesc = desc.indexOf(tmpFind);
                          // A row matches when the query occurs in either its id or its
                          // description.
                          if(finder.foundId != -1 || finder.foundDesc != -1){
                              matched = true;
                              break;
                          }
                          finder.rowNo++;
                      }
                      // With no match on a first search, both tables go back to row 0 and rowNo is
                      // reset, so the next search starts at the top.
                      if(!matched && finder.buttonOK.getText().equals("Find")){
                          JOptionPane.showMessageDialog(Rna.appFrame,"Could not find "+ Find +".","Not found", JOptionPane.INFORMATION_MESSAGE);
                          finder.buttonOK.setText("Find");
                          sleep(100);
                          finder.buttonOK.repaint();
                          finder.rowNo=0;
                          RnaFrame.mainView.tableView.setRowVisible(RnaFrame.mainView.tableView.table, finder.rowNo,0);
                          RnaFrame.mainView.tableView.table.setRowSelectionInterval(finder.rowNo,finder.rowNo);
                          RnaFrame.mainView.tableView.setRowVisible(RnaFrame.mainView.mapView.table, finder.rowNo,0);
                          RnaFrame.mainView.mapView.table.setRowSelectionInterval(finder.rowNo,finder.rowNo);
                          sleep(100);
                          Rna.appFrame.toFront();
                          finder.rowNo=0;
                          return;
                      }else if(!matched && finder.buttonOK.getText().equals("Find next")){
                          JOptionPane.showMessageDialog(Rna.appFrame,"Reached the end of file. No more occurences of "+ Find +".","Not found", JOptionPane.INFORMATION_MESSAGE);
                          finder.buttonOK.setText("Find");
                          sleep(100);
                          finder.buttonOK.repaint();
                          RnaFrame.mainView.tableView.setRowVisible(RnaFrame.mainView.tableView.table, finder.hold,0);
                          RnaFrame.mainView.tableView.table.setRowSelectionInterval(finder.hold,finder.hold);
                          RnaFrame.mainView.tableView.setRowVisible(RnaFrame.mainView.mapView.table, finder.hold,0);
                          RnaFrame.mainView.mapView.table.setRowSelectionInterval(finder.hold,finder.hold);
                          sleep(100);
                          Rna.appFrame.toFront();
                          finder.rowNo=0;
                          return;
                      }else if(matched){
                          // The matched row is remembered in hold and selected in both tables;
                          // rowNo then moves one row past it so that "Find next" resumes below
                          // this row.
                          finder.hold=finder.rowNo;
                          RnaFrame.mainView.tableView.setRowVisible(RnaFrame.mainView.tableView.table, finder.rowNo,0);
                          RnaFrame.mainView.tableView.table.setRowSelectionInterval(finder.rowNo,finder.rowNo);
                          RnaFrame.mainView.tableView.setRowVisible(RnaFrame.mainView.mapView.table, finder.rowNo,0);
                          RnaFrame.mainView.mapView.table.setRowSelectionInterval(finder.rowNo,finder.rowNo);
                          Rna.appFrame.toFront();
                          finder.buttonOK.setText("Find next");
                          sleep(100);
                          finder.rowNo++;
                      }
              }
          } catch (Exception exc) {
              // Any failure, such as a bad document offset, is printed, and this search ends
              // without changing the caption.
              exc.printStackTrace();
          }    
      }                                            
    }
}
