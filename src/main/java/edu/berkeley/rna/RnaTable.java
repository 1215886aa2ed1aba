package edu.berkeley.rna;

import edu.berkeley.rna.cluster.Epclust;
import edu.berkeley.rna.tools.BrowserControl;
import edu.berkeley.rna.util.ProgressBar;
import edu.berkeley.rna.view.MapView;
import edu.berkeley.rna.view.TableView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * Class Contains <tt>RnaTable</tt> constructor which reads data,
 * filters and sorts it according to input parameters.
 * The input should contain tab delimited table of data with no headers.
 * Each data row should contain the same number of columns/samples.
 * The first column should have name of the row and the second column
 * should contain a description of this row <i>(i.e. Gene description)</i>
 * unless <tt>nodesc</tt> is set.
 * The current data is kept as text in the global field <tt>String allData</tt>
 * of this class.
 */
public class RnaTable{

  // The fold changes are stored with String.valueOf, so they are read back with a dot as the
  // decimal separator whatever the default locale.
  NumberFormat nf = NumberFormat.getInstance(Locale.US);
  /**
   * noiseM*noiseR is the noise floor used as the minimum divisor. The defaults give 2.8*5.0 =
   * 14.0, which matches noiseFactor's starting value.
   */
  public double noiseM = 2.8;
  public double noiseR = 5.0;
  private double threshold = 2.5;
  private int currColumnSize;
  private int maxColumnSize;

  private ArrayList column;
  /**
   * row and rowSelected are static, so every instance and the static helpers share one table. They
   * are parallel lists: index i in both refers to the same input row.
   */
  private static ArrayList row;
  private ArrayList columnSelected;
  private static ArrayList rowSelected;

  private StringTokenizer stRow;
  private StringTokenizer stRowSelected;
  private StringTokenizer stCol;
  private StringTokenizer stColSelected;
  private ArrayList rowValue;

  public static String allData = "";

  private double max = 0.0;
  private double noiseFactor = 14.0;
  private int one = 1;
  private double intensityDiff = 14;

  private double currValue = 0.0;
  private int pCount = 0;
  private int pThreshold = 1;
  public int rowNumberBefore;
  public int columnNumberBefore;
  private static String sortingOrder = "Relative";
  public static boolean nodesc = false;
  public static boolean imp = false;
  public static boolean removed = false;
  public static BrowserControl bc = null;
  private boolean clustered;
  /**
   * This is the offset of the EE column from the control column among the data columns; 0 means
   * there is no EE column.
   */
  public int ace = 0;
  public double aceThreshold = 2.0;
  /**
   * This holds the last row cleanData processed, after its calls were removed.
   */
  private static ArrayList rowValueSelected = null;
  public int rowNumber = 0;
  private String clusteringOrder = "Positive Pearson Correlation";
  public String eeSelect = "EE FC > EE FCT";

  final Comparator eeCmp = new Comparator() {
    public int compare(Object o1, Object o2) {
      ArrayList row1 = (ArrayList) o1;
      ArrayList row2 = (ArrayList) o2;
      double maxCol1 = 0.0;
      double maxCol2 = 0.0;
      double dV1, dV2, ratio1, ratio2, minValue;
      double control1 = 0.0;
      double control2 = 0.0;
      int j, k;

      try {
          if(!imp)
          {
            // Raw rows hold call/value pairs after the name and description, so the EE value sits
            // at base + 2*ace + 1. With a description and ace 2 that is index 7. k is the first
            // value column, the control.
            j = (nodesc ? 1 : 2)+ace*2+1;
            dV1 = nf.parse(row1.get(j).toString()).doubleValue();
            dV2 = nf.parse(row2.get(j).toString()).doubleValue();
            //exception of 0 value, if normalized dataset is provided
            if (dV1 <= 0) { dV1 = 1; }
            if (dV2 <= 0) { dV2 = 1; }

            k = (nodesc ? 2 : 3);
            control1 = nf.parse(row1.get(k).toString()).doubleValue();
            control2 = nf.parse(row2.get(k).toString()).doubleValue();

            ratio1 = 0.0;
            ratio2 = 0.0;
            minValue = 0.0;
            noiseFactor = noiseM * noiseR;

            if (dV1 < control1) {
              one = -1;
              minValue = dV1;
            } else {
              one = +1;
              minValue = control1;
            }

            if (noiseFactor > minValue) {
              ratio1 = (dV1-control1)/noiseFactor+one;
            } else {
              ratio1 = (dV1-control1)/minValue+one;
            }

            if (dV2 < control2) {
              one = -1;
              minValue = dV2;
            } else {
              one = +1;
              minValue = control2;
            }

            if (noiseFactor > minValue) {
              ratio2 = (dV2-control2)/noiseFactor+one;
            } else {
              ratio2 = (dV2-control2)/minValue+one;
            }

            if (java.lang.Math.abs(ratio1) >= java.lang.Math.abs(maxCol1)) {
              maxCol1 = ratio1;
            }
            if (java.lang.Math.abs(ratio2) >= java.lang.Math.abs(maxCol2)) {
              maxCol2 = ratio2;
            }
          }
          else
          {
            // Without calls the EE value sits at base + ace and the control at base.
            j = (nodesc ? 1 : 2)+ace;
            dV1 = nf.parse(row1.get(j).toString()).doubleValue();
            dV2 = nf.parse(row2.get(j).toString()).doubleValue();
            //exception of 0 value, if normalized dataset is provided
            if (dV1 <= 0) { dV1 = 1; }
            if (dV2 <= 0) { dV2 = 1; }

            k = (nodesc ? 1 : 2);
            control1 = nf.parse(row1.get(k).toString()).doubleValue();
            control2 = nf.parse(row2.get(k).toString()).doubleValue();

            ratio1 = 0.0;
            ratio2 = 0.0;
            minValue = 0.0;
            noiseFactor = noiseM * noiseR;

            if (dV1 < control1) {
              one = -1;
              minValue = dV1;
            } else {
              one = +1;
              minValue = control1;
            }

            if (noiseFactor > minValue) {
              ratio1 = (dV1-control1)/noiseFactor+one;
            } else {
              ratio1 = (dV1-control1)/minValue+one;
            }

            if (dV2 < control2) {
              one = -1;
              minValue = dV2;
            } else {
              one = +1;
              minValue = control2;
            }

            if (noiseFactor > minValue) {
              ratio2 = (dV2-control2)/noiseFactor+one;
            } else {
              ratio2 = (dV2-control2)/minValue+one;
            }

            if (java.lang.Math.abs(ratio1) >= java.lang.Math.abs(maxCol1)) {
              maxCol1 = ratio1;
            }
            if (java.lang.Math.abs(ratio2) >= java.lang.Math.abs(maxCol2)) {
              maxCol2 = ratio2;
            }
          }

        if (sortingOrder.equals("Absolute")) {
          maxCol1 = java.lang.Math.abs(maxCol1);
          maxCol2 = java.lang.Math.abs(maxCol2);
        }
      } catch (java.text.ParseException pe) {
      }
      Double d1 = new Double(maxCol1);
      Double d2 = new Double(maxCol2);
      // Comparing d2 to d1 sorts in descending order. In Relative order the largest positive key
      // comes first and the most negative comes last. After a ParseException the keys computed so
      // far are used.
      return d2.compareTo(d1);
    }
  };

  final Comparator doubleCmp = new Comparator() {
    public int compare(Object o1, Object o2) {
      ArrayList row1 = (ArrayList) o1;
      ArrayList row2 = (ArrayList) o2;
      double maxCol1 = 0.0;
      double maxCol2 = 0.0;
      double dV1, dV2, ratio1, ratio2, minValue;
      double control1 = 0.0;
      double control2 = 0.0;
      int j;

      try {
        if(!imp)
        {
          // Steps over the value of each call/value pair, starting with the control. This is the
          // same fold change cleanData stores, which keeps this key equal to doubleCmpSelected's.
          for (j = (nodesc ? 2 : 3); j < row1.size(); j=j+(2)) {
            dV1 = nf.parse(row1.get(j).toString()).doubleValue();
            dV2 = nf.parse(row2.get(j).toString()).doubleValue();
            //exception of 0 value, if normalized dataset is provided
            if (dV1 <= 0) { dV1 = 1; }
            if (dV2 <= 0) { dV2 = 1; }

            if (j == (nodesc ? 2 : 3)) {
              control1 = dV1;
              control2 = dV2;
            }

            ratio1 = 0.0;
            ratio2 = 0.0;
            minValue = 0.0;
            noiseFactor = noiseM * noiseR;

            if (dV1 < control1) {
              one = -1;
              minValue = dV1;
            } else {
              one = +1;
              minValue = control1;
            }

            if (noiseFactor > minValue) {
              ratio1 = (dV1-control1)/noiseFactor+one;
            } else {
              ratio1 = (dV1-control1)/minValue+one;
            }

            if (dV2 < control2) {
              one = -1;
              minValue = dV2;
            } else {
              one = +1;
              minValue = control2;
            }

            if (noiseFactor > minValue) {
              ratio2 = (dV2-control2)/noiseFactor+one;
            } else {
              ratio2 = (dV2-control2)/minValue+one;
            }

            // The >= lets the last column win among equal magnitudes, the same tie rule used by
            // cleanData and doubleCmpSelected.
            if (java.lang.Math.abs(ratio1) >= java.lang.Math.abs(maxCol1)) {
              maxCol1 = ratio1;
            }
            if (java.lang.Math.abs(ratio2) >= java.lang.Math.abs(maxCol2)) {
              maxCol2 = ratio2;
            }
          }
        }
        else
        {
          for (j = (nodesc ? 1 : 2); j < row1.size(); j++)
            {
            dV1 = nf.parse(row1.get(j).toString()).doubleValue();
            dV2 = nf.parse(row2.get(j).toString()).doubleValue();
            //exception of 0 value, if normalized dataset is provided
            if (dV1 <= 0) { dV1 = 1; }
            if (dV2 <= 0) { dV2 = 1; }

            if (j == (nodesc ? 1 : 2)) {
              control1 = dV1;
              control2 = dV2;
            }

            ratio1 = 0.0;
            ratio2 = 0.0;
            minValue = 0.0;
            noiseFactor = noiseM * noiseR;

            if (dV1 < control1) {
              one = -1;
              minValue = dV1;
            } else {
              one = +1;
              minValue = control1;
            }

            if (noiseFactor > minValue) {
              ratio1 = (dV1-control1)/noiseFactor+one;
            } else {
              ratio1 = (dV1-control1)/minValue+one;
            }

            if (dV2 < control2) {
              one = -1;
              minValue = dV2;
            } else {
              one = +1;
              minValue = control2;
            }

            if (noiseFactor > minValue) {
              ratio2 = (dV2-control2)/noiseFactor+one;
            } else {
              ratio2 = (dV2-control2)/minValue+one;
            }

            if (java.lang.Math.abs(ratio1) >= java.lang.Math.abs(maxCol1)) {
              maxCol1 = ratio1;
            }
            if (java.lang.Math.abs(ratio2) >= java.lang.Math.abs(maxCol2)) {
              maxCol2 = ratio2;
            }
          }
        }
      } catch (java.text.ParseException pe) {
      }
      if (sortingOrder.equals("Absolute")) {
        maxCol1 = java.lang.Math.abs(maxCol1);
        maxCol2 = java.lang.Math.abs(maxCol2);
      }
      Double d1 = new Double(maxCol1);
      Double d2 = new Double(maxCol2);
      return d2.compareTo(d1);
    }
  };

  /**
   * The key is the value at base + ace, which cleanData has already turned into a fold change. If
   * sortingOrder is neither "Relative" nor "Absolute", both keys stay 0 and all rows compare
   * equal.
   */
  final Comparator eeCmpSelected = new Comparator() {
    public int compare(Object o1, Object o2) {
      ArrayList row1 = (ArrayList) o1;
      ArrayList row2 = (ArrayList) o2;
      double maxCol1 = 0.0;
      double maxCol2 = 0.0;
      double dV1, dV2;

      try {
        int j = (nodesc ? 1 : 2)+ace;
        dV1 = nf.parse(row1.get(j).toString()).doubleValue();
        dV2 = nf.parse(row2.get(j).toString()).doubleValue();
        if (java.lang.Math.abs(dV1) >= java.lang.Math.abs(maxCol1)) {
          if (sortingOrder.equals("Relative")) {
            maxCol1 = dV1;
          } else if (sortingOrder.equals("Absolute")) {
            maxCol1 = java.lang.Math.abs(dV1);
          }
        }
        if (java.lang.Math.abs(dV2) >= java.lang.Math.abs(maxCol2)) {
          if (sortingOrder.equals("Relative")) {
            maxCol2 = dV2;
          } else if (sortingOrder.equals("Absolute")) {
            maxCol2 = java.lang.Math.abs(dV2);
          }
        }
      } catch (java.text.ParseException pe) {
      }

      Double d1 = new Double(maxCol1);
      Double d2 = new Double(maxCol2);
      return d2.compareTo(d1);
    }
  };


  final Comparator doubleCmpSelected = new Comparator() {
    public int compare(Object o1, Object o2) {
      ArrayList row1 = (ArrayList) o1;
      ArrayList row2 = (ArrayList) o2;
      double maxCol1 = 0.0;
      double maxCol2 = 0.0;
      double dV1, dV2;

      try {
        for (int j = nodesc ? 1 : 2; j < row1.size(); j++) {
          dV1 = nf.parse(row1.get(j).toString()).doubleValue();
          dV2 = nf.parse(row2.get(j).toString()).doubleValue();
          if (java.lang.Math.abs(dV1) >= java.lang.Math.abs(maxCol1)) {
            if (sortingOrder.equals("Relative")) {
              maxCol1 = dV1;
            } else if (sortingOrder.equals("Absolute")) {
              maxCol1 = java.lang.Math.abs(dV1);
            }
          }
          if (java.lang.Math.abs(dV2) >= java.lang.Math.abs(maxCol2)) {
            if (sortingOrder.equals("Relative")) {
              maxCol2 = dV2;
            } else if (sortingOrder.equals("Absolute")) {
              maxCol2 = java.lang.Math.abs(dV2);
            }
          }
        }
      } catch (java.text.ParseException pe) {
      }
      Double d1 = new Double(maxCol1);
      Double d2 = new Double(maxCol2);
      return d2.compareTo(d1);
    }
  };


  /**
   * Creates <tt>RnaTable</tt> object and loads data from <tt>RnaFrame.getData()</tt>
   *
   * @param noiseM noise multiplier for calculation fold change in <tt>RnaTable</tt>
   * @param noiseR noise ratio for calculation fold change in <tt>RnaTable</tt>
   * @param threshold minimum fold change
   * @param intensityDiff minimum Intensity selected by user
   * @param pThreshold number of Present call for the raw
   * @param control index of the EE column (0 for none)
   * @param controlThreshold fold change threshold for the EE column
   * @param eeSelect EE filtering mode
   */
  public RnaTable(double noiseM, double noiseR, double threshold, double intensityDiff, int pThreshold, int control, double controlThreshold, String eeSelect)  {
    // The static fields are reset first because they persist from any previous table.
    rowSelected = null;
    rowValueSelected = null;
    allData = "";
    sortingOrder = "Relative";
    removed = false;
    bc = null;
    this.noiseM = noiseM;
    this.noiseR = noiseR;
    this.threshold = threshold;
    this.intensityDiff = intensityDiff;
    this.pThreshold = pThreshold;
    this.eeSelect = eeSelect;
    ace = control;
    aceThreshold = controlThreshold;
    bc = new BrowserControl();

    // The order matters. cleanData needs the loaded lists, the selected comparators read the fold
    // changes cleanData writes, and writeData must see the sorted row.
    readData();
    cleanData();
    sortData();
    writeData();
  }

  /**
   * Converts values of the selected rows to fold changes and
   * eliminates rows that don't pass the filters
   */
  void cleanData()
  {
    ProgressBar.jProgressBar.setValue(20);
    double dV, control, maxCol, maxCol_Int;
    double aceMax = 0.0;
    double aceValue = 0.0;
    double ratio;
    double minValue;
    double maxDiff;
    double currDiff;
    double selRatio;
    double aceVal = 0.0;
    double aceCurrDiff;
    double aceFC;
    double acedV;
    boolean removeRow;
    boolean aceRemoveRow;
    ArrayList rowVals;
    String call;
    double lastMax = 0;

    for (int i = 0; i < rowSelected.size(); i++) {//rows
      removeRow = false;
      aceRemoveRow = false;
      // Calls are counted only when imp is false. In imp mode pCount stays 0, so the pCount <
      // pThreshold test below keeps rows only when pThreshold is 0 or less.
      pCount = 0;//Number of "Present" calls for the raw
      maxCol = 0.0;//maximum value for the raw
      maxCol_Int = 0.0;//Max Signal for the raw
      aceMax = 0.0; //max ACE value
      aceValue = 0.0;
      aceVal = 0.0; //value of ACE
      control = 0.0;//value of control column
      maxDiff = 0.0;//maximum difference for the raw
      selRatio = 0.0;
      dV = 0.0;
      rowValueSelected = (ArrayList) rowSelected.get(i);
      rowVals = new ArrayList(rowValueSelected.size());

      for (int j = nodesc ? 1 : 2; j < rowValueSelected.size(); j++) {
        ratio = 0.0;
        minValue = 0.0;
        if(!imp)
        {
          call = rowValueSelected.get(j).toString();//Check if P or A or M
          // Each call token must start with P, A or M. Any other token closes the file and ends
          // the JVM with status 1.
          if((call.charAt(0) != 'P') && (call.charAt(0) != 'A') && (call.charAt(0) != 'M'))
          {
            Rna.appFrame.fileClose(RnaFrame.currFileName);
            JOptionPane.showMessageDialog(Rna.appFrame, "A fatal error occured during data processing. Please make sure \n your input data file is properly formatted, restart program, and try again. \nProgram will exit.", "Error!", JOptionPane.ERROR_MESSAGE);
            System.exit( 1 );
          }
          if (call.charAt(0) == 'P') {
            pCount++;
          }
          // Removing the call shifts the value after it into index j and shortens the row by one.
          // Each pass therefore consumes one call/value pair, and the loop bound follows the
          // shrinking size. For example name, desc, P, 120, A, 40 ends as name, desc, then two
          // fold changes.
          rowValueSelected.remove(j);//remove call
        }
        try {
          dV = nf.parse(rowValueSelected.get(j).toString()).doubleValue();
        } catch (java.text.ParseException pe) {
          Rna.appFrame.fileClose(RnaFrame.currFileName);
          JOptionPane.showMessageDialog(Rna.appFrame, "A fatal error occured during data processing. Please make sure \n your input data file is properly formatted, restart program, and try again. \nProgram will exit.", "Error!", JOptionPane.ERROR_MESSAGE);
          System.exit( 1 );
          return;
        } catch (java.lang.NumberFormatException nfe) {
          Rna.appFrame.fileClose(RnaFrame.currFileName);
          JOptionPane.showMessageDialog(Rna.appFrame, "A fatal error occured during data processing. Please make sure \n your input data file is properly formatted, restart program, and try again. \nProgram will exit.", "Error!", JOptionPane.ERROR_MESSAGE);
          System.exit( 1 );
          return;
        }
        //exception of 0 value, if normalized dataset is provided
        if (dV <= 0) { dV = 1; }
        // The first data column is the control, so its own ratio is always 1; the clamp above
        // keeps every divisor positive.
        if (j == (nodesc ? 1 : 2)) {
          control = dV;//Values in the first data column
        }
        rowVals.add(String.valueOf(dV));
        // maxDiff is the largest |value - control| in the row. The filter at the end drops rows
        // where it is below intensityDiff.
        currDiff = java.lang.Math.abs(dV-control);
        if(currDiff >=maxDiff) {
          maxDiff = currDiff;
        }

        //fold change: ratio = (dV-control)/(NF or minValue) +/- 1
        noiseFactor = noiseM * noiseR;

        // The divisor is the larger of noiseFactor and the smaller of dV and control, and one adds
        // or subtracts 1. So |ratio| is never below 1, and it is exactly 1 when dV equals control.
        // With noiseFactor 2.8*5.0 = 14: control 100 and dV 300 give 200/100+1 = 3; control 200
        // and dV 50 give -150/50-1 = -4; control 5 and dV 10 give 5/14+1, about 1.36.
        if (dV < control) {
          one = -1;
          minValue = dV;
        } else {
          one = +1;
          minValue = control;
        }
        if (noiseFactor > minValue) {
          ratio = (dV-control)/noiseFactor+one;
        } else {
          ratio = (dV-control)/minValue+one;
        }
        //select ACE rows
        //Exclude rows where EE FC or intensity difference is below the thresholds
        if (ace > 0 && eeSelect.equals("EE FC < FCT") && j == (nodesc ? 1 : 2)+ace) {
          aceValue = java.lang.Math.abs(ratio);
          if (aceValue < aceThreshold || currDiff < intensityDiff) {
            aceRemoveRow = true;
          }
        }
        //Exclude rows where EE FC > ACE is selected
        if (ace > 0 && eeSelect.equals("EE FC > EE FCT") && j == (nodesc ? 1 : 2)+ace) {
          aceValue = java.lang.Math.abs(ratio);
          if (aceValue > aceThreshold) {
            aceRemoveRow = true;
          }
        }
        //Exclude rows where other FC > ACE is selected
        if (ace > 0 && eeSelect.equals("Other FC > EE FCT") && j != (nodesc ? 1 : 2)+ace) {
          aceValue = java.lang.Math.abs(ratio);
          if (aceValue > aceThreshold) {
            aceRemoveRow = true;
          }
        }

        rowValueSelected.set(j,String.valueOf(ratio));

        //value of the ACE column and maximum fold change for the raw
        if (j == (nodesc ? 1 : 2)+ace && ace > 0) {
          aceVal = dV;
        }
        // max is a field, so it gathers the largest |ratio| over all rows and value columns in
        // every mode, including rows removed below and the control's ratio of 1; reload resets it
        // to 0.
        if(java.lang.Math.abs(ratio)>=max) {
          max = java.lang.Math.abs(ratio);
        }
        if(java.lang.Math.abs(ratio)>=maxCol && ace == 0) {
          maxCol = java.lang.Math.abs(ratio);
        }

        if (eeSelect.equals("EE FC > EE FCT") && ace > 0) {
          if(java.lang.Math.abs(ratio)>=maxCol && j != (nodesc ? 1 : 2)+ace) { //excluding ACE row
            maxCol = java.lang.Math.abs(ratio);
            maxCol_Int = dV;
          }
        }
        if (eeSelect.equals("Other FC > EE FCT") && ace > 0) {
          if(java.lang.Math.abs(ratio)>=maxCol && j == (nodesc ? 1 : 2)+ace) { //including only ACE row
            maxCol = java.lang.Math.abs(ratio);
          }
        }

        if (eeSelect.equals("EE FC < FCT") && ace > 0) {
          if(java.lang.Math.abs(ratio)>=maxCol && j == (nodesc ? 1 : 2)+ace) { //including only ACE row
            maxCol = java.lang.Math.abs(ratio);
          }
        }
      }

      //compare ACE signal to the signal of the column with maximum fold change
      if (ace > 0 && eeSelect.equals("EE FC > EE FCT") && java.lang.Math.abs(maxCol_Int - aceVal) < intensityDiff) {
        aceRemoveRow = true;
      }
      //compare all values to aceVal for the "Other FC > EE FCT" sorting and keep rows where all FC >= FCT and int. diff >= IntC
      if (ace > 0 && eeSelect.equals("Other FC > EE FCT")) {
        // rowVals holds the clamped raw values, starting at index 0 with the control. So index ace
        // is the EE column, and m also visits the control. aceFC is folded to at least 1: 50
        // against an EE value of 200 gives 0.25, which is inverted to 4.
        for (int m = 0; m < rowVals.size(); m++) {
          acedV = 0.0;
          if (m != ace) {
            try {
              acedV = nf.parse(rowVals.get(m).toString()).doubleValue();
            } catch (java.text.ParseException pe) {
            }
            aceCurrDiff = java.lang.Math.abs(acedV-aceVal);
            aceFC = java.lang.Math.abs(acedV/aceVal);
            if (aceFC < 1) { aceFC = 1/aceFC; }
            if (aceCurrDiff < intensityDiff || aceFC < aceThreshold) {
              aceRemoveRow = true;
              break;
            }
          }
        }
      }
      // The row is removed at the same index from both lists, so row and rowSelected stay aligned.
      // The i-- makes the next pass revisit index i, which now holds the following row.
      if ((maxCol < threshold) || (maxDiff < intensityDiff) || aceRemoveRow || pCount < pThreshold) {
        rowSelected.remove(i);
        row.remove(i);
        i--;//move up i
      } else {
        rowSelected.set(i,rowValueSelected);
      }
    }
  }

  /**
   * This method clean the string content of special characters that might
   * break copy and paste
   * @param str the String value of the text to be these special characters removed
   * @return the String value of the text
   */
  public static String cleanText(String str){
    // isIdentifierIgnorable covers non-whitespace control characters and Unicode format
    // characters. Tab, line feed and carriage return are outside that set, so the tab-delimited
    // layout survives. Each replacement keeps the string's length.
    char[] c = str.toCharArray();

    for(int i=0;i<c.length;i++){
      if(Character.isIdentifierIgnorable(c[i]))
      {
        str = str.replace(c[i],' ');
      }
    }
    return str;
  }

  /**
   * This method is used to make clustering based on user selection
   */
  public void cluster() {
    clustered = true;
    // Any unrecognized order falls through to the negative difference score.
    if (clusteringOrder.equals("Positive Pearson Correlation")) {
      clusterPearson("positive");
    } else if (clusteringOrder.equals("Negative Pearson Correlation")) {
      clusterPearson("negative");
    } else if (clusteringOrder.equals("Absolute Pearson Correlation")) {
      clusterPearson("absolute");
    } else if (clusteringOrder.equals("Positive Difference Score")) {
      clusterDiff("positive");
    } else if (clusteringOrder.equals("European Bioinformatics Institute (EBI) EPCLUST")) {
      clusterEpclust();
    } else {//negative difference score
      clusterDiff("negative");
    }
  }

  /**
   * This method orders rows so that each row is followed by its closest match,
   * using the sum of differences of fold changes as similarity metric
   * @param clustering "positive" or "negative" difference score
   */
  private void clusterDiff (String clustering) {
    ArrayList rowCurrent;
    ArrayList rowTop;
    ArrayList rowTest;
    ArrayList rowR;
    Object temp;
    double dV1, dV2, sumTest;
    double sumMin = 0.0;
    int j;

    try {
      ProgressBar.jProgressBar.setValue(30);
      //--------------------------------------------------------------------------------
      // Clustering algorithm part
      //--------------------------------------------------------------------------------
      ProgressBar.jProgressBar.setValue(50);
      RnaFrame.dirty = false; //value change on ctrl+a select
      // This is greedy chaining. For each x, every later row is scored against row x, the best one
      // is swapped into x+1, and that row becomes the next x. That is about n*n/2 row comparisons
      // over all columns.
      for (int x = 0; x < rowSelected.size()-1; x++) {//link all rows
        rowTop = (ArrayList) rowSelected.get(x);
        rowTest = (ArrayList) rowSelected.get(x+1);
        sumTest = 0.0;
        for (j = (nodesc ? 1 : 2); j < rowTop.size(); j++) {//link by columns
          dV1 = nf.parse(rowTop.get(j).toString()).doubleValue();
          dV2 = nf.parse(rowTest.get(j).toString()).doubleValue();
          // Stored fold changes never fall inside (-1, 1), so removing the 1 offset gives the
          // signed excess. 3 becomes 2, -4 becomes -3, and the control's 1 becomes 0.
          if (dV1 > 0) { dV1 = dV1-1; } else { dV1 = dV1+1; }//remove the +/-1 offset of the fold change
          if (dV2 > 0) { dV2 = dV2-1; } else { dV2 = dV2+1; }
          sumTest = sumTest+java.lang.Math.abs(dV1-dV2);//sum of differences
        }
        sumMin = sumTest;
        //at this point we have initial row compared to the next row
        ProgressBar.jProgressBar.setValue(70);

        for (int i = x+2; i < rowSelected.size(); i++) {
          rowCurrent = (ArrayList) rowSelected.get(i);
          rowR = (ArrayList) row.get(i);
          sumTest = 0.0;
          for (j = (nodesc ? 1 : 2); j < rowTop.size(); j++) {
            dV1 = nf.parse(rowTop.get(j).toString()).doubleValue();
            dV2 = nf.parse(rowCurrent.get(j).toString()).doubleValue();
            if (dV1 > 0) { dV1 = dV1-1; } else { dV1 = dV1+1; }
            if (dV2 > 0) { dV2 = dV2-1; } else { dV2 = dV2+1; }
            sumTest = sumTest+java.lang.Math.abs(dV1-dV2);//sum of differences
          }
          if (clustering.equals("positive")) {
            // The <= lets a later row win a tie. Swaps use the same indices in row and rowSelected
            // to keep them aligned.
            if (sumTest <= sumMin) {//swap rows if new min
              temp = rowSelected.get(x+1);
              rowSelected.set(x+1,rowCurrent);//swap rows x+1 and i in rowSelected
              rowSelected.set(i,temp);
              sumMin = sumTest;
              temp = row.get(x+1);
              row.set(x+1,rowR);//do the same for row
              row.set(i,temp);
            }
          }
          if (clustering.equals("negative")) {
          if (sumTest >= sumMin) {//swap rows if new max
              temp = rowSelected.get(x+1);
              rowSelected.set(x+1,rowCurrent);//swap rows x+1 and i in rowSelected
              rowSelected.set(i,temp);
              sumMin = sumTest;
              temp = row.get(x+1);
              row.set(x+1,rowR);//do the same for row
              row.set(i,temp);
            }
          }
        }
      }
      ProgressBar.jProgressBar.setValue(90);
      RnaFrame.dirty = false; //value change on ctrl+a select
      //update permanent dataset when we change view
      writeData();
      ProgressBar.jProgressBar.setValue(100);
      //--------------------------------------------------------------------------------
      // END of Clustering algorithm part
      //--------------------------------------------------------------------------------
    } catch (java.text.ParseException pe) {
    }
  }

  /**
   * This method gets the EPCLUST response and displays it in the browser
   */
  void clusterEpclust() {
    String response = Epclust.getResponse();
    new BrowserControl();
    BrowserControl.displayURL(response);
}

  /**
   * This method orders rows so that each row is followed by its closest match,
   * using Pearson Correlation
   * @param clustering "positive", "negative" or "absolute" correlation
   */
  private void clusterPearson (String clustering) {
    ArrayList rowX;
    ArrayList rowY;
    ArrayList rowR;
    double dV1, dV2, sumXY, sumX, sumY, sumXX, sumYY;
    double x, y, r, xy, rMax; //intermediate
    Object temp;
    int j;

    try {
      ProgressBar.jProgressBar.setValue(30);
      //--------------------------------------------------------------------------------
      // Clustering algorithm part
      //--------------------------------------------------------------------------------
      ProgressBar.jProgressBar.setValue(50);
      for (int i = 0; i < rowSelected.size()-1; i++) {//link all rows
        sumXY = 0.0;
        sumX = 0.0;
        sumY = 0.0;
        sumXX = 0.0;
        sumYY = 0.0;
        rowX = (ArrayList) rowSelected.get(i);
        rowY = (ArrayList) rowSelected.get(i+1);

        for (j = (nodesc ? 1 : 2); j < rowX.size(); j++) {//link by columns
          dV1 = nf.parse(rowX.get(j).toString()).doubleValue();
          dV2 = nf.parse(rowY.get(j).toString()).doubleValue();
          sumXY = sumXY+dV1*dV2;
          sumX = sumX+dV1;
          sumY = sumY+dV2;
          sumXX = sumXX+dV1*dV1;
          sumYY = sumYY+dV2*dV2;
        }
        // r = Sxy / sqrt(Sxx*Syy), with n the number of values summed. If either row's values are
        // all equal, x or y is 0 and r is not a finite number. A NaN r fails every swap test below.
        xy = sumXY-sumX*sumY/(rowX.size()-(nodesc ? 1 : 2));
        x = sumXX-sumX*sumX/(rowX.size()-(nodesc ? 1 : 2));
        y = sumYY-sumY*sumY/(rowX.size()-(nodesc ? 1 : 2));
        r = xy/java.lang.Math.sqrt(x*y);
        if (clustering.equals("absolute")) {
          rMax = java.lang.Math.abs(r);
        } else {
          rMax = r;
        }

        //at this point we have initial row compared to the next row
        ProgressBar.jProgressBar.setValue(70);
        // rowX stays at row i while rowY walks the later rows. The best match is swapped into i+1
        // and becomes rowX on the next pass.
        for (int k = i+2; k < rowSelected.size(); k++) {
          rowY = (ArrayList) rowSelected.get(k);
          rowR = (ArrayList) row.get(k);
          sumXY = 0.0;
          sumX = 0.0;
          sumY = 0.0;
          sumXX = 0.0;
          sumYY = 0.0;
          for (j = (nodesc ? 1 : 2); j < rowX.size(); j++) {
            dV1 = nf.parse(rowX.get(j).toString()).doubleValue();
            dV2 = nf.parse(rowY.get(j).toString()).doubleValue();
            sumXY = sumXY+dV1*dV2;
            sumX = sumX+dV1;
            sumY = sumY+dV2;
            sumXX = sumXX+dV1*dV1;
            sumYY = sumYY+dV2*dV2;
          }
          xy = sumXY-sumX*sumY/(rowX.size()-(nodesc ? 1 : 2));
          x = sumXX-sumX*sumX/(rowX.size()-(nodesc ? 1 : 2));
          y = sumYY-sumY*sumY/(rowX.size()-(nodesc ? 1 : 2));
          r = xy/java.lang.Math.sqrt(x*y);

          if (clustering.equals("positive")) {
            if (r >= rMax) {//swap rows if new max
              temp = rowSelected.get(i+1);
              rowSelected.set(i+1,rowY);//swap rows i+1 and k in rowSelected
              rowSelected.set(k,temp);
              rMax = r;
              temp = row.get(i+1);
              row.set(i+1,rowR);//do the same for row
              row.set(k,temp);
            }
          }
          if (clustering.equals("negative")) {
            if (r <= rMax) {//swap rows if new min
              temp = rowSelected.get(i+1);
              rowSelected.set(i+1,rowY);//swap rows i+1 and k in rowSelected
              rowSelected.set(k,temp);
              rMax = r;
              temp = row.get(i+1);
              row.set(i+1,rowR);//do the same for row
              row.set(k,temp);
            }
          }
          // rowMax already holds |r| for the current i+1 row, so this branch compares magnitudes
          // only.
          if (clustering.equals("absolute")) {
            if (java.lang.Math.abs(r) >= rMax) {//swap rows if new max
              temp = rowSelected.get(i+1);
              rowSelected.set(i+1,rowY);//swap rows i+1 and k in rowSelected
              rowSelected.set(k,temp);
              rMax = java.lang.Math.abs(r);
              temp = row.get(i+1);
              row.set(i+1,rowR);//do the same for row
              row.set(k,temp);
            }
          }
        }
      }
      ProgressBar.jProgressBar.setValue(90);
      RnaFrame.dirty = false; //value change on ctrl+a select
      //update permanent dataset when we change view
      writeData();
      ProgressBar.jProgressBar.setValue(100);
      //--------------------------------------------------------------------------------
      // END of Clustering algorithm part
      //--------------------------------------------------------------------------------
    } catch (java.text.ParseException pe) {
    }
  }

  public static String exportToCluster () {
    String cluString = null;
    String colString = null;
    ArrayList rowV;
    //construct headers
    cluString = "OligoID\t";//first column always oligoID
    //description header only if the data has a description column
    if (!nodesc) {
      cluString = cluString+"Description"+"\t";
    }
    // The headers run Exp1 to ExpN, where N is the selected width minus the name and description
    // columns. With a description and 5 selected columns that is Exp1 to Exp3.
    for (int i = 1; i < getNumberOfSelectedColumns()-(nodesc ? 1 : 2); i++) {
      cluString = cluString+"Exp"+i+"\t";
    }
    cluString = cluString+"Exp"+(getNumberOfSelectedColumns()-(nodesc ? 1 : 2));//Last column
    cluString = cluString+"\n";
    for (int i = 0; i < rowSelected.size(); i++) {
      rowV = (ArrayList) rowSelected.get(i);
      cluString = cluString+rowV.get(0).toString()+'\t';//first element
        // The loop starts at 1 whether or not nodesc is set, so a description column, when
        // present, is exported.
        for (int j = 1; j < rowV.size()-1; j++) {//Loop within columns
          colString = rowV.get(j).toString();
          cluString = cluString+colString+'\t';
        }
        cluString = cluString+rowV.get(rowV.size()-1).toString();//Last element
      cluString = cluString+"\n";
      ProgressBar.jProgressBar.setValue(i);
    }
    return cluString;
  }

  public static String exportToEpclust () {
    String cluString = null;
    String colString = null;
    ArrayList rowV;
    //construct headers
    cluString = "OligoID\t";//first column always oligoID
    if (!nodesc) {
      cluString = cluString+"Description"+"\t";
    }
    for (int i = 1; i < getNumberOfSelectedColumns()-(nodesc ? 1 : 2); i++) {
      cluString = cluString+"Exp"+i+"\t";
    }
    cluString = cluString+"Exp"+(getNumberOfSelectedColumns()-(nodesc ? 1 : 2));//Last column
    cluString = cluString+"\n";
    for (int i = 0; i < rowSelected.size(); i++) {
      rowV = (ArrayList) rowSelected.get(i);
      cluString = cluString+rowV.get(0).toString()+'\t';//first element
        for (int j = 1; j < rowV.size()-1; j++) {//Loop within columns
          colString = rowV.get(j).toString();
          cluString = cluString+colString+'\t';
        }
        cluString = cluString+rowV.get(rowV.size()-1).toString();//Last element
      cluString = cluString+"\n";
      ProgressBar.jProgressBar.setValue(i);
    }
    return cluString;
  }

  public String exportToGC() {
    String gcString = "";

    if (!imp) {
      gcString = "\n\n\n"; //empty lines at the beginning
      String tmp1 = "";
      String tmp2 = "";
      stRow = new StringTokenizer(allData,"\n\r");
      while (stRow.hasMoreTokens()) {
        stCol = new StringTokenizer(stRow.nextToken(),"\t\n\r");
        // Without a description the name stands alone, after an empty description.
        if (nodesc) {
          gcString = gcString+"\t"+stCol.nextToken()+"\t";
        }
        while (stCol.hasMoreTokens()) {
          //swap each pair of columns
          tmp1 = stCol.nextToken();
          // Tokens are taken two at a time and written in swapped order: description and name,
          // then each value and its call.
          tmp2 = stCol.nextToken();
          gcString = gcString+tmp2+"\t"+tmp1+"\t";
        }
        gcString = gcString+"\n";
      }
      return gcString;
    } else {
      String tmp = "";
      //header: number of rows and number of data columns
      gcString = ""+getNumberOfRows()+"\t"+(nodesc ? getNumberOfColumns()-1 : getNumberOfColumns()-2)+"\t"+"\n";
      stRow = new StringTokenizer(allData,"\n\r");
      while (stRow.hasMoreTokens()) {
        stCol = new StringTokenizer(stRow.nextToken(),"\t\n\r");
        while (stCol.hasMoreTokens()) {
          tmp = stCol.nextToken();
          gcString = gcString+tmp+"\t";
        }
        gcString = gcString+"\n";
      }
      return gcString;
    }
  }

  public String exportToJExpress () {
    String jeString = "";
    String colString = null;
    ArrayList rowV;
    int j;
    for (int i = 0; i < rowSelected.size(); i++) {
        rowV = (ArrayList) rowSelected.get(i);
        // Column 1 is skipped only when a description exists. The last column is always written,
        // with no trailing tab.
        for (j = 0; j < rowV.size()-1; j++) {//Loop within columns, skipping the description column
            if (j != 1 || nodesc) {
              colString = rowV.get(j).toString();
              jeString = jeString+colString+'\t';
            }
        }
        jeString = jeString+rowV.get(rowV.size()-1).toString();
      jeString = jeString+'\n';
    }
    return jeString;
  }

  public String getClusteringOrder() {
    return clusteringOrder;
  }

  public synchronized double getIntesityDiff() {
    return intensityDiff;
  }

  public synchronized double getMax()
  {
    return max;
  }

  /**
   * column is the last raw row readData built, including any call columns.
   */
  public synchronized int getNumberOfColumns() {
    return column.size();
  }

  public synchronized int getNumberOfRows() {
    return row.size();
  }

  /**
   * Returns the width of the last row cleanData processed. rowValueSelected is null until
   * cleanData has handled a row.
   */
  public static synchronized int getNumberOfSelectedColumns() {
    return rowValueSelected.size();
  }

  public static synchronized int getNumberOfSelectedRows() {
    return rowSelected.size();
  }

  public int getPThreshold() {
    return pThreshold;
  }

  public static synchronized Object getSelectedValueAt(int currentRow, int currentColumn)
  {
    Object value = null;
    // With no selected rows, any cell reads as "0.0" instead of throwing.
    if (rowSelected.size() > 0) {
      value = ((ArrayList) rowSelected.get(currentRow)).get(currentColumn);
    } else {
      value = String.valueOf(0.0);
    }
    return value;
  }

  public String getSortingOrder() {
    return sortingOrder;
  }

  public synchronized double getThreshold() {
    return threshold;
  }

  public synchronized Object getValueAt(int currentRow, int currentColumn) {
    Object value = null;
    try {
      value = ((ArrayList) row.get(currentRow)).get(currentColumn);
    }
    catch (java.lang.IndexOutOfBoundsException e) {
      // An index out of range closes the current file and ends the JVM.
      Rna.appFrame.fileClose(RnaFrame.currFileName);
      JOptionPane.showMessageDialog(Rna.appFrame, "A fatal error occured during data processing. Please make sure \n your input data file is properly formatted, restart program, and try again. \nProgram will exit.", "Error!", JOptionPane.ERROR_MESSAGE);
      System.exit( 1 );
    }
    return value;
  }

  public void readData() {
    ProgressBar.jProgressBar.setValue(10);
    String tmpStrCol;
    String tmpStrColSel;

    try {
      //two tokenizers: one for all data, one for the selected copy
      stRow = new StringTokenizer(RnaFrame.getData(),"\n\r");
      stRowSelected = new StringTokenizer(RnaFrame.getData(),"\n\r");
      rowNumberBefore = stRow.countTokens();
      row = new ArrayList(rowNumberBefore);
      rowSelected = new ArrayList(rowNumberBefore);
      //error reading data
      if(rowNumberBefore == 0){
        JOptionPane.showMessageDialog(Rna.appFrame, "No rows! Can't load data...", "Error!", JOptionPane.ERROR_MESSAGE);
        return;
      }

      // rowNumber is set only on the first load, so it keeps the original row count across
      // reloads.
      if (rowNumber == 0) {
        rowNumber = rowNumberBefore;//init in first call
      }
      try {
        //load all the table entries
        maxColumnSize = 0; //set to 0 on load
        while (stRow.hasMoreTokens()) {
          stCol = new StringTokenizer(stRow.nextToken(),"\t\n\r");
          stColSelected = new StringTokenizer(stRowSelected.nextToken(),"\t\n\r");
          columnNumberBefore = stCol.countTokens();
          if(columnNumberBefore > maxColumnSize) { maxColumnSize = columnNumberBefore; }
          //no data in the column
          if(columnNumberBefore == 0){
            JOptionPane.showMessageDialog(Rna.appFrame, "No data in the row! Can't continue...", "Error!", JOptionPane.ERROR_MESSAGE);
            return;
          }
          column = new ArrayList(columnNumberBefore);
          columnSelected = new ArrayList(columnNumberBefore);

          while (stCol.hasMoreTokens()) {
            tmpStrCol = stCol.nextToken();
            tmpStrColSel = stColSelected.nextToken();

            // "NA" and "null", in any letter case, become "0". In a value column cleanData then
            // clamps that 0 to 1.
            if ((tmpStrCol.equalsIgnoreCase("NA"))||(tmpStrCol.equalsIgnoreCase("null"))) //replace missing values by 0
            {
              tmpStrCol = "0";
            }

            column.add(tmpStrCol);
            //same for the selected copy
            if (tmpStrColSel.equalsIgnoreCase("NA")||(tmpStrColSel.equalsIgnoreCase("null"))) //replace missing values by 0
            {
              tmpStrColSel = "0";
            }
            columnSelected.add(tmpStrColSel);
          }
          row.add(column);
          rowSelected.add(columnSelected);
        }
      }
      //catches if end of row reached
      catch (java.util.NoSuchElementException e) {
        JOptionPane.showMessageDialog(Rna.appFrame, "An error occured during reading data", "Error!", JOptionPane.ERROR_MESSAGE);
      }
    }
    catch (Exception e) {
      System.out.println("RnaTable.readData() Error: ");
      e.printStackTrace();
    }
  }

  /**
   * Reads the data again and sorts it according to new input parameters
   * <i>(threshold, intensityDiff, pThreshold,..)</i>
   */
  public void reload()
  {
    //call all of the above in order
    //freeze all components while reloading
    TableView.table.setEnabled(false);
    MapView.table.setEnabled(false);
    //free all table memory and reset counters
    column = null;
    rowValue = null;
    row = null;
    rowSelected = null;
    columnSelected = null;

    stRow = null;
    stCol = null;
    max = 0.0;
    currValue = 0.0;
    maxColumnSize = 0;
    currColumnSize = 0;
    pCount = 0;
    allData = "";
    readData();
    cleanData();
    sortData();
    writeData();
    //reactivate all controls
    TableView.table.setEnabled(true);
    MapView.table.setEnabled(true);
  }

  /**
   * Removes row from both <tt>row</tt> and <tt>rowSelected</tt>
   *
   * @param selectedRow row to be removed
   */
  public static synchronized void removeRow(int selectedRow) {
    // Removes the same index from both lists to keep them aligned. allData is not rebuilt here.
    row.remove(selectedRow);
    rowSelected.remove(selectedRow);
    removed = true;
    RnaFrame.dirty = false; //value change on ctrl+a select
  }

  /**
   * This sets up all data to be saved to permanent file
   * @return all to a string that can be printed in the save textfile
   */
  public String saveAll() {
    RnaFrame.jpb.setValue(10);
    String allString = "";
    String colString = null;
    ArrayList rowV;
    int j;
    for (int i = 0; i < row.size(); i++) {
        rowV = (ArrayList) row.get(i);
        for (j = 0; j < rowV.size()-1; j++) {//Loop within columns
            colString = rowV.get(j).toString();
          allString = allString+colString+'\t';
        }
        allString = allString+rowV.get(rowV.size()-1).toString();
      allString = allString+'\n';
      int val = i * 100 / row.size();
      // Cases fall through to the break at 80, and each repeats setValue with the same val. So the
      // bar moves only when val is exactly 20, 30 and so on up to 80. With 250 rows, row 50 gives
      // 20.
      switch(val){//progress bar update
      case 20: RnaFrame.jpb.setValue(val);
      case 30: RnaFrame.jpb.setValue(val);
      case 40: RnaFrame.jpb.setValue(val);
      case 50: RnaFrame.jpb.setValue(val);
      case 60: RnaFrame.jpb.setValue(val);
      case 70: RnaFrame.jpb.setValue(val);
      case 80: RnaFrame.jpb.setValue(val);
        break;
      default:
        break;
      }
    }
    return allString;
  }

  public String saveFoldChange() {
    RnaFrame.jpb.setValue(10);
    String fcString = "";
    String colString = null;
    ArrayList rowV;
    int j;
    for (int i = 0; i < rowSelected.size(); i++) {
      rowV = (ArrayList) rowSelected.get(i);
      for (j = 0; j < rowV.size()-1; j++) {//Loop within columns
        colString = rowV.get(j).toString();
        fcString = fcString+colString+'\t';
      }
      fcString = fcString+rowV.get(rowV.size()-1).toString();
      fcString = fcString+'\n';
      int val = i * 100 / rowSelected.size();
      switch(val){//progress bar update
      case 20: RnaFrame.jpb.setValue(val);
      case 30: RnaFrame.jpb.setValue(val);
      case 40: RnaFrame.jpb.setValue(val);
      case 50: RnaFrame.jpb.setValue(val);
      case 60: RnaFrame.jpb.setValue(val);
      case 70: RnaFrame.jpb.setValue(val);
      case 80: RnaFrame.jpb.setValue(val);
        break;
      default:
        break;
      }
    }
    return fcString;
  }

  public void setClusteringOrder(String order) {
    clusteringOrder = order;
  }

  public synchronized void setIntensityDiff(double newIntensityDiff) {
    intensityDiff = newIntensityDiff;
  }

  public void setPThreshold(int PresentThreshold) {
    pThreshold = PresentThreshold;
  }

  public void setSortingOrder(String order) {
    sortingOrder = order;
  }

  public synchronized void setThreshold(double newThreshold)
  {
    threshold = newThreshold;
  }

  public synchronized void setValueAt(int currentRow, int currentColumn, Object obj) {
    // The same object is stored in both lists, so the raw row and the selected row share it after
    // this call.
    try {
      ((ArrayList) row.get(currentRow)).set(currentColumn, obj);
      ((ArrayList) rowSelected.get(currentRow)).set(currentColumn, obj);
    }
    catch (java.lang.IndexOutOfBoundsException e) {
      Rna.appFrame.fileClose(RnaFrame.currFileName);
      JOptionPane.showMessageDialog(Rna.appFrame, "A fatal error occured during data processing. Please make sure \n your input data file is properly formatted, restart program, and try again. \nProgram will exit.", "Error!", JOptionPane.ERROR_MESSAGE);
      System.exit( 1 );
    }
  }

  /**
   * row is sorted by comparators that rebuild fold changes from the raw text; rowSelected by ones
   * that read the fold changes cleanData stored. Both sort descending and Collections.sort is
   * stable, so the lists stay index-aligned only while both comparators give a row the same key.
   * In "EE FC < FCT" mode with an EE column the key is that column's fold change; otherwise it is
   * the signed fold change of largest magnitude.
   */
  public void sortData() {
    ProgressBar.jProgressBar.setValue(30);
    if (ace > 0 && eeSelect.equals("EE FC < FCT")) {
        Collections.sort(row, eeCmp);
        Collections.sort(rowSelected, eeCmpSelected);
      } else {
        Collections.sort(row, doubleCmp);
        Collections.sort(rowSelected, doubleCmpSelected);
      }
  }

  /**
   * Updates <tt>String allData</tt> which holds current data, is equivalent to
   * writeData but doesn't update the progress bar.
   *
   */
  public static void updateData() {
    String colString = null;
    ArrayList rowV;
    int j;

    // Every column is followed by a tab, including the last, then a newline, so each allData line
    // ends with a tab before the newline.
    allData = "";
    for (int i = 0; i < row.size(); i++) {
        rowV = (ArrayList) row.get(i);
        for (j = 0; j < rowV.size(); j++) {//Loop within columns
            colString = rowV.get(j).toString();
          allData = allData+colString+'\t';
        }
      allData = allData+'\n';
    }
  }

  /**
   * Writes all data from row ArrayList to <tt>String allData</tt>
   */
  public synchronized void writeData() {
    allData = "";
    String colString = null;
    ArrayList rowV;
    int j;
    for (int i = 0; i < row.size(); i++) {
        rowV = (ArrayList) row.get(i);
        for (j = 0; j < rowV.size(); j++) {//Loop within columns
            colString = rowV.get(j).toString();
          allData = allData+colString+'\t';
        }
      allData = allData+'\n';
      // The percentage uses integer division. With 250 rows, row 125 gives 50.
      int val = i * 100 / row.size();
      ProgressBar.jProgressBar.setValue(val);
    }
  }
}
