/*
 * A modal dialog that collects an optional build-option string and an instruction set architecture
 * choice, then exposes the confirmed results through getters. OK copies the widget values into the
 * result fields, and Cancel or closing the window puts the widgets back from the snapshot that
 * saveOptionsState takes. That snapshot is taken at the end of the constructor and after every OK,
 * so Cancel always goes back to the last confirmed state. The "..." button opens a BuildOptions
 * dialog and appends the string it returns to the text field.
 */
package src;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class Options extends JDialog {
  private JPanel              buildOptionsPanel;
  private JTabbedPane         optionsTabbedPane;
  private JButton             buildOptionsButton;
  private JButton             okButton;
  private JButton             cancelButton;
  private JCheckBox           useBuildOptionCheckBox;
  private JTextField          buildOptionsTextField;
  private String              buildOptionsString    = "";
  private String              architectureString    = "";
  /**
   * An empty architectureString together with index -1 means no explicit architecture was chosen,
   * because the platform one is used; okActionEvent sets both of them together.
   */
  private int                 architectureIndex     = -1;
  /**
   * Set once from the constructor argument, and used again whenever the platform-architecture box
   * is checked or restored.
   */
  private int                 defaultArchitectureIndex;
  private BuildOptions        buildOptionsDialog;
  private JComboBox           architectureComboBox;
  private JCheckBox           setArchitectureCheckBox;

  /**
   * Snapshot of the widget values, written by saveOptionsState and read back by applyOptionsState.
   */
  private boolean             useBuildOptionState;
  private boolean             setArchitectureState;
  private String              buildOptionsState;
  private int                 chosenArchitectureState;

  public Options(Frame parent, String defaultArchitectureString) {
    super(parent, true);
    // The default index must be known before the combo box is built
    defaultArchitectureIndex = getDefaultArchitectureIndex(defaultArchitectureString);
    initGUI();
    setTitle("Options");
    setResizable(false);
    // Created once here and reused each time the "..." button is pressed.
    buildOptionsDialog = new BuildOptions(parent);
    // Snapshot the initial widgets so a Cancel before any OK restores these defaults.
    saveOptionsState();
  }

  private void initGUI() {
    // With a null layout, every component must be placed with its own setBounds call.
    getContentPane().setLayout(null);
    setSize(new Dimension(500, 350));
    setPreferredSize(new Dimension(500, 350));
    setLocation(550, 300);

    buildOptionsPanel = new JPanel();
    buildOptionsPanel.setBackground(Color.WHITE);
    buildOptionsPanel.setLayout(null);

    optionsTabbedPane = new JTabbedPane();
    optionsTabbedPane.addTab("Build Settings", buildOptionsPanel);
    getContentPane().add(optionsTabbedPane);
    optionsTabbedPane.setBounds(0, 0, 494, 277);

    buildOptionsButton = new JButton();
    buildOptionsButton.setText("...");
    buildOptionsButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buildOptionsActionEvent(e);
      }
    });
    buildOptionsPanel.add(buildOptionsButton);
    buildOptionsButton.setBounds(446, 60, 33, 21);

    buildOptionsTextField = new JTextField();
    // Starts disabled to match the unchecked Use Build Options box.
    buildOptionsTextField.setEnabled(false);
    buildOptionsPanel.add(buildOptionsTextField);
    buildOptionsTextField.setBounds(10, 60, 430, 20);
    buildOptionsTextField.setName("buildOptionsTextField");

    useBuildOptionCheckBox = new JCheckBox();
    useBuildOptionCheckBox.setText("Use Build Options");
    useBuildOptionCheckBox.setBackground(Color.WHITE);
    useBuildOptionCheckBox.setSelected(false);
    useBuildOptionCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        useBuildOptionsActionEvent(e);
      }
    });
    buildOptionsPanel.add(useBuildOptionCheckBox);
    useBuildOptionCheckBox.setBounds(10, 30, 430, 30);

    JPanel architecturePanel = new JPanel();
    architecturePanel.setBackground(Color.WHITE);
    architecturePanel.setLayout(null);
    buildOptionsPanel.add(architecturePanel);
    architecturePanel.setBounds(10, 110, 470, 80);
    architecturePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder("Instruction Set Architecture"), BorderFactory.createEmptyBorder(0, 0, 0, 0)),
        architecturePanel.getBorder()));

    setArchitectureCheckBox = new JCheckBox();
    setArchitectureCheckBox.setText("Use current platform architecture");
    setArchitectureCheckBox.setBackground(Color.WHITE);
    setArchitectureCheckBox.setSelected(true);
    setArchitectureCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setArchitectureActionEvent(e);
      }
    });
    architecturePanel.add(setArchitectureCheckBox);
    setArchitectureCheckBox.setBounds(10, 15, 430, 30);

    // Item order must match getDefaultArchitectureIndex: 0 is SSE4.1, 1 is SSE4.2, 2 is AVX.
    String[] architectureNames = { "Streaming SIMD Extension 4.1 (SSE4.1)", "Streaming SIMD Extension 4.2 (SSE4.2)", "Advanced Vector Extension (AVX)" };
    architectureComboBox = new JComboBox<>(architectureNames);
    architectureComboBox.setSelectedIndex(defaultArchitectureIndex);
    // Disabled because the platform-architecture box starts checked.
    architectureComboBox.setEnabled(false);
    architecturePanel.add(architectureComboBox);
    architectureComboBox.setBounds(10, 45, 430, 20);
    architectureComboBox.setName("architectureComboBox");

    okButton = new JButton();
    okButton.setText("   OK   ");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okActionEvent(e);
      }
    });
    getContentPane().add(okButton);
    okButton.setBounds(348, 288, 65, 23);

    cancelButton = new JButton();
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelActionEvent(e);
      }
    });
    getContentPane().add(cancelButton);
    cancelButton.setBounds(419, 288, 65, 23);

    // Closing the window counts as Cancel; passing null is harmless because cancelActionEvent
    // never reads the event.
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent evt) {
        cancelActionEvent(null);
      }
    });
  }

  /**
   * The string is read as soon as setVisible returns, and a single space separates it from any
   * existing text, e.g. field "-O2" plus "-g" gives "-O2 -g".
   */
  private void buildOptionsActionEvent(ActionEvent evt) {
    buildOptionsDialog.setVisible(true);
    String tempString = buildOptionsDialog.getBuildOptionsString();
    if (buildOptionsTextField.getText().isEmpty())
      buildOptionsTextField.setText(tempString);
    else
      buildOptionsTextField.setText(buildOptionsTextField.getText() + " " + tempString);
  }

  /**
   * When the box is unchecked the result is "", but the field text stays and still goes into the
   * snapshot, so it reappears if the box is checked again.
   */
  private void okActionEvent(ActionEvent evt) {
    if (useBuildOptionCheckBox.isSelected())
      buildOptionsString = buildOptionsTextField.getText();
    else
      buildOptionsString = "";
    // Using the platform architecture clears both results instead of storing the default entry.
    if (setArchitectureCheckBox.isSelected()) {
      architectureString = "";
      architectureIndex = -1;
    } else {
      // Stores the display name, e.g. "Advanced Vector Extension (AVX)", together with its index
      // 2.
      architectureString = (String) architectureComboBox.getSelectedItem();
      architectureIndex = architectureComboBox.getSelectedIndex();
    }

    // Re-snapshot so that a later Cancel reverts to these values, not to the earlier ones.
    saveOptionsState();
    setVisible(false);
  }

  private void cancelActionEvent(ActionEvent evt) {
    applyOptionsState();
    setVisible(false);
  }

  /**
   * Keeps the text field's enabled state in step with the checkbox.
   */
  private void useBuildOptionsActionEvent(ActionEvent evt) {
    AbstractButton abstractButton = (AbstractButton) evt.getSource();
    if (abstractButton.getModel().isSelected())
      buildOptionsTextField.setEnabled(true);
    else
      buildOptionsTextField.setEnabled(false);
  }

  private void setArchitectureActionEvent(ActionEvent evt) {
    AbstractButton abstractButton = (AbstractButton) evt.getSource();
    // Re-checking resets the combo box to the default, discarding any manual pick.
    if (abstractButton.getModel().isSelected()) {
      architectureComboBox.setSelectedIndex(defaultArchitectureIndex);
      architectureComboBox.setEnabled(false);
    } else
      architectureComboBox.setEnabled(true);
  }

  
  /**
   * Case-insensitive: "AVX" gives 2 and "sse4_2" gives 1; any other string, including unknown
   * ones, falls back to 0. A null argument throws a NullPointerException.
   */
  private int getDefaultArchitectureIndex(String defaultArchitectureString){
    if(defaultArchitectureString.equalsIgnoreCase("avx")){
      return 2;
    }
    else if(defaultArchitectureString.equalsIgnoreCase("sse4_2")){
      return 1;
    }
    else{
      return 0;
    }
  }

  public String getBuildOptionsString() {
    return buildOptionsString;
  }

  public String getArchitectureString() {
    return architectureString;
  }
  
  /**
   * Returns -1 after an OK that left the platform architecture in use, and also before any OK.
   */
  public int getArchitectureIndex() {
    return architectureIndex;
  }

  /**
   * Records the widget values, not the result fields, so the getters are unaffected.
   */
  public void saveOptionsState() {
    useBuildOptionState = useBuildOptionCheckBox.isSelected();
    buildOptionsState = buildOptionsTextField.getText();
    setArchitectureState = setArchitectureCheckBox.isSelected();
    chosenArchitectureState = architectureComboBox.getSelectedIndex();
  }

  public void applyOptionsState() {
    useBuildOptionCheckBox.setSelected(useBuildOptionState);
    if (useBuildOptionState)
      buildOptionsTextField.setEnabled(true);
    else
      buildOptionsTextField.setEnabled(false);
    buildOptionsTextField.setText(buildOptionsState);
    setArchitectureCheckBox.setSelected(setArchitectureState);
    // Repeats the enable and reset logic of setArchitectureActionEvent so the widgets look the
    // same as after a user click.
    if(setArchitectureState){
      architectureComboBox.setSelectedIndex(defaultArchitectureIndex);
      architectureComboBox.setEnabled(false);
    } else
      architectureComboBox.setEnabled(true);
    // Applied last so the saved selection overrides the default set above, e.g. an unchecked box
    // with AVX saved restores index 2.
    architectureComboBox.setSelectedIndex(chosenArchitectureState);
  }
}
