/*
 * Builds the "View" box of checkboxes, a temperament combo and two frequency fields, which choose
 * which analysis diagrams are drawn and with which note and harmonic settings. Call
 * initAnalyPanelView once after construction: it sets up formats and temperaments, lays out four
 * rows, sets the initial selections and attaches listeners. Listeners that change what is shown
 * call configurePanels and repaint on the analysis window held by AnalysisParameters, and skip
 * that while the window is null. The spectrum checkbox gates the notes, harmonics and
 * interpolation controls through enDisableNotesHarmonics, and the public getters and setters let
 * other code read or restore each setting.
 */
package roundtrip;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * The view panel, the analysis results visualization parameters.
 * 
 * @see AnalysisParameters
 */
class AnalyPanelView extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * Set to this panel in init so the anonymous listeners, where "this" is the listener, have a
     * parent component for their error dialogs.
     */
    private JPanel ourPanel;
    /**
     * Supplies the border, the analysis window and the decay panel; it is null until
     * initAnalyPanelView runs, so every listener and the border setup depend on that call.
     */
    private AnalysisParameters analysisParams;

    /**
     * One FlowLayout instance is shared by all four rows, so each row lays out its components from
     * the left with the same settings.
     */
    private FlowLayout flowLayoutLeft = new FlowLayout(FlowLayout.LEFT);

    /**
     * Used only to display values; it is created in init, so setFreqA or setFundamental called
     * before init would throw a NullPointerException on format.
     */
    private NumberFormat decimalFormat;
    /**
     * Parses user input with the default locale's rules; parse reads a leading number and ignores
     * what follows, so "440abc" yields 440, and in a locale with a decimal comma "440,5" yields
     * 440.5.
     */
    private NumberFormat genFormat = NumberFormat.getInstance(Locale.getDefault());



    /*
     * Decay related
     */
    private JCheckBox decayShowBox = new JCheckBox("Decay");
    private String showDecayBoxTip = "Check to show the average and decay analysis.";


    /*
     * FT related
     */
    private JCheckBox ftShowSpectrumBox = new JCheckBox("Spectrum");
    private String ftShowSpectrumTip = "Show the spectrum diagram";

    private JCheckBox ftShowInterpBox = new JCheckBox("Interp.");
    private String ftShowInterpTip = "Show the interpolated frequency bins in the spectrum";

    private JCheckBox ftShowPhaseBox = new JCheckBox("Phase");
    private String ftShowPhaseTip = "Show Phase diagram";

    private JCheckBox showNotesBox = new JCheckBox("Notes -");
    private String showNotesTip = "Show the musical notes in the spectrum";
    /**
     * This empty combo is replaced in init by one filled with the temperament names; the tooltip,
     * listener and layout all use the replacement.
     */
    private JComboBox<String> temperamentBox = new JComboBox<>();
    private String temperamentTip = "Select the temperament in which to show the frequencies of the notes";
    private JLabel aLabel = new JLabel("A:");
    private JTextField aField = new JTextField();
    private String aTip = "Set the frequency of A for the notes";
    private JLabel aHzLabel = new JLabel("Hz");

    private JCheckBox showHarmonicsBox = new JCheckBox("Harmonics");
    private String showHarmonicsTip = "Check to show the harmonics in the spectrum";
    private JLabel harmonicsFromLabel = new JLabel("from");
    private String harmonicsFromTip = "Set the frequency of the first harmonic (fundamental) in Hz";
    private JTextField harmonicsFromField = new JTextField();
    private JLabel harmonicsHzLabel = new JLabel("Hz");

    /*
     * wave view parameters
     */
    private JCheckBox showInputBox = new JCheckBox("Input");
    private String showInputTip = "Show or hide the Input panel.";

    /**
     * Plain label that separates the input checkbox from the four wave options in the last row.
     */
    private JLabel showInputSeparator = new JLabel("-");


    private JCheckBox ftShowWindowBox = new JCheckBox("Window");
    private String ftShowWindowTip = "Show the window function - if none of window, frames, original "
        + "and final are selected, the input wave panel will not be shown";

    private JCheckBox ftShowFramesBox = new JCheckBox("Frames");
    private String ftShowFramesTip = "Show the frames of Averaged or STFT";

    private JCheckBox ftShowOriginalBox = new JCheckBox("Original");
    private String ftShowOriginalTip = "Show the original wave - if none of window, original and final are selected, "
        + "the input wave will not be shown";

    private JCheckBox ftShowFinalBox = new JCheckBox("Final");
    private String ftShowFinalTip = "show the final wave after applying the selected "
        + "window - if none of window, original and final are selected, the input wave will not be shown";


    /* *****
     * Data
       ***** */

    private static final double DEFAULT_A = 440.0;
    /**
     * Last accepted frequency of A; it changes only through the A field's focus-lost handler or
     * setFreqA, and both also pass it to ourTemperaments.
     */
    private double freqA = DEFAULT_A;
    private static final double DEFAULT_FUNDAMENTAL = 256.0;
    /**
     * Last accepted first-harmonic frequency; unlike freqA it is not passed to the temperaments.
     */
    private double fundamental = DEFAULT_FUNDAMENTAL;
    /**
     * Created in init, so it is null before; it holds the current temperament and A, and
     * getTemperaments exposes it.
     */
    private Temperaments ourTemperaments;



    /*
     * Initialization ........................................
     */


    void initAnalyPanelView(AnalysisParameters a) {

        // Must be stored first, since the border below and every listener read it.
        analysisParams = a;
        ourPanel = this;

        // At most 5 and at least 0 fraction digits. For example,
        // 440.0 shows as "440" and 256.123456 as "256.12346". Grouping follows the default locale.
        decimalFormat = NumberFormat.getInstance(Locale.getDefault());
        decimalFormat.setMaximumFractionDigits(5);
        decimalFormat.setMinimumFractionDigits(0);

        ourTemperaments = new Temperaments();
        // The names come from the Temperaments instance just built, so the combo order matches its
        // indices used by setSelectedTemperament.
        temperamentBox = new JComboBox<>(ourTemperaments.getTemperamentNames());


        /*
         * Set the tool tips
         */
        showInputBox.setToolTipText(showInputTip);
        // Tooltips are attached to every checkbox and field; the labels have none.
        decayShowBox.setToolTipText(showDecayBoxTip);

        ftShowWindowBox.setToolTipText(ftShowWindowTip);
        ftShowFramesBox.setToolTipText(ftShowFramesTip);
        ftShowOriginalBox.setToolTipText(ftShowOriginalTip);
        ftShowFinalBox.setToolTipText(ftShowFinalTip);

        ftShowSpectrumBox.setToolTipText(ftShowSpectrumTip);
        ftShowInterpBox.setToolTipText(ftShowInterpTip);
        ftShowPhaseBox.setToolTipText(ftShowPhaseTip);

        showNotesBox.setToolTipText(showNotesTip);
        temperamentBox.setToolTipText(temperamentTip);
        aField.setToolTipText(aTip);
        showHarmonicsBox.setToolTipText(showHarmonicsTip);
        harmonicsFromField.setToolTipText(harmonicsFromTip);



        /*
         * Assemble view panel
         */

        JPanel viewPanel1 = new JPanel(flowLayoutLeft);
        // Row 1 holds the main diagram choices: decay, spectrum, interpolation and phase.
        viewPanel1.add(decayShowBox);
        viewPanel1.add(ftShowSpectrumBox);
        viewPanel1.add(ftShowInterpBox);
        viewPanel1.add(ftShowPhaseBox);


        JPanel viewPanel2 = new JPanel(flowLayoutLeft);
        // Row 2 holds the note options, and row 3 the harmonic options.
        viewPanel2.add(showNotesBox);
        viewPanel2.add(temperamentBox);
        viewPanel2.add(aLabel);
        viewPanel2.add(aField);
        viewPanel2.add(aHzLabel);

        JPanel viewPanel3 = new JPanel(flowLayoutLeft);
        viewPanel3.add(showHarmonicsBox);
        viewPanel3.add(harmonicsFromLabel);
        viewPanel3.add(harmonicsFromField);
        viewPanel3.add(harmonicsHzLabel);


        JPanel viewPanel4 = new JPanel(flowLayoutLeft);
        // Row 4 holds the input wave choices that the window uses to decide whether and how the
        // input wave panel is drawn.
        viewPanel4.add(showInputBox);
        viewPanel4.add(showInputSeparator);
        viewPanel4.add(ftShowWindowBox);
        viewPanel4.add(ftShowFramesBox);
        viewPanel4.add(ftShowOriginalBox);
        viewPanel4.add(ftShowFinalBox);


        // Y_AXIS stacks the four rows top to bottom in the order they are added.
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        TitledBorder viewPanelTitle = new TitledBorder(analysisParams.getPanelsBorder(), "View",
            TitledBorder.LEFT, TitledBorder.TOP);
        this.setBorder(viewPanelTitle);

        this.add(viewPanel1);
        this.add(viewPanel2);
        this.add(viewPanel3);
        this.add(viewPanel4);

        /*
         * Initial selection state of the checkboxes
         */

        decayShowBox.setSelected(false);
        // Spectrum and interpolation start on, phase, notes, harmonics and decay off, and all
        // input wave options on; setSelected fires no action events, so no listener runs here.
        ftShowSpectrumBox.setSelected(true);
        ftShowInterpBox.setSelected(true);
        ftShowPhaseBox.setSelected(false);
        showNotesBox.setSelected(false);
        showHarmonicsBox.setSelected(false);
        showInputBox.setSelected(true);
        ftShowWindowBox.setSelected(true);
        ftShowFramesBox.setSelected(true);
        ftShowOriginalBox.setSelected(true);
        ftShowFinalBox.setSelected(true);


        /*
         * *********************************
         * Add Listeners and set the limits
         * *********************************
         */

        enDisableNotesHarmonics();


        // With spectrum on and notes and harmonics off at start, both calls pass false, which is
        // the same result enDisableNotesHarmonics has just set.
        enDisableNotesFields(showNotesBox.isSelected()); // Set the notes parts to the initial state of showNotesBox
        enDisableHarmonicsFields(showHarmonicsBox.isSelected()); // and the same for harmonics

        /*
         * Add listeners
         */

        /*
         * Decay related
         */
        decayShowBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The window may not exist yet; the box state is kept anyway and read through
                // isShowDecay when the window builds its panels.
                if (analysisParams.getAnalysisWindow() != null) {
                    // Toggling decay changes the panel layout, so panels are reconfigured, the
                    // decay input wave panel recomputes its limits, the window repaints and the
                    // decay panel updates which of its fields are enabled.
                    analysisParams.getAnalysisWindow().configurePanels(true);
                    analysisParams.getAnalysisWindow().getDecayInputPanel().getWavePanel().inputPanLimits();
                    analysisParams.getAnalysisWindow().repaint();
                    analysisParams.getDecayPanel().enDisableDecayFields();
                }
            }
        });


        /*
         * FT related
         */
        ftShowSpectrumBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (analysisParams.getAnalysisWindow() != null) {
                    analysisParams.getAnalysisWindow().configurePanels(true);
                    analysisParams.getAnalysisWindow().repaint();
                }
                // Runs outside the null check, so the dependent controls follow the spectrum box
                // even before a window exists.
                enDisableNotesHarmonics();
            }
        });


        ftShowInterpBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Interpolated bins only change what the spectrum draws, so a repaint is enough.
                if (analysisParams.getAnalysisWindow() != null) {
                    analysisParams.getAnalysisWindow().repaint();
                }
            }
        });

        ftShowPhaseBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Phase adds or removes a diagram, so it reconfigures the panels but issues no
                // separate repaint here.
                if (analysisParams.getAnalysisWindow() != null) {
                    analysisParams.getAnalysisWindow().configurePanels(true);
                }
            }
        });

        showNotesBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Enables the temperament, A label, field and Hz label only while notes are
                // checked.
                enDisableNotesFields(showNotesBox.isSelected());
                if (analysisParams.getAnalysisWindow() != null) {
                    analysisParams.getAnalysisWindow().repaint();
                }
            }
        });


        temperamentBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The combo shows names, so the selected name is passed to the temperaments before
                // the notes are redrawn.
                ourTemperaments.setTemperament(getSelectedTemperament());
                if (analysisParams.getAnalysisWindow() != null) {
                    analysisParams.getAnalysisWindow().repaint();
                }
            }
        });

        // a field


        aField.setText(decimalFormat.format(DEFAULT_A));
        aField.setColumns(4);

        aField.addFocusListener(new FocusListener() {
            public void focusGained(final FocusEvent f) {
                // Deferred with invokeLater so the select-all runs after the events already
                // queued, rather than inside the focus event itself.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        JTextField field = (JTextField) f.getSource();
                        field.selectAll();
                    }
                });
            }
            public void focusLost(final FocusEvent f) {
                // Temporary focus loss, such as switching windows, is ignored so no validation
                // dialog appears then.
                if (f.isTemporary()) {
                    return;
                }
                JTextField field = (JTextField) f.getSource();

                boolean valueOK = true;
                // Starts at 0 only so the variable is definitely assigned; it is read only when
                // parse succeeded.
                Number parsed = 0;
                double value = DEFAULT_A;
                try {
                    // Empty or non-numeric text makes parse throw, and the catch below reports it;
                    // freqA then keeps its previous value and the field keeps the bad text.
                    parsed = genFormat.parse(field.getText());
                } catch (Exception n) {
                    JOptionPane.showMessageDialog(
                        ourPanel, "Invalid number in A");
                    valueOK = false;
                }

                if (valueOK) {
                    value = parsed.doubleValue();
                    // Zero and negative values are rejected; for example "-3" parses to -3.0 and
                    // shows the dialog without changing freqA.
                    if (value <= 0.0) {
                        JOptionPane.showMessageDialog(
                            ourPanel, "A must be greater than 0");
                        valueOK = false;
                    }

                }
                if (valueOK) {
                    // Only an accepted value reaches freqA and the temperaments; the field text is
                    // not rewritten, so "440abc" stays on screen while freqA becomes 440.
                    freqA = value;
                    ourTemperaments.setA(freqA);
                }

                // The window is repainted whether or not the value was accepted.
                if (analysisParams.getAnalysisWindow() != null) {
                    analysisParams.getAnalysisWindow().repaint();
                }
            }
            }
        );

        showHarmonicsBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Enables the "from" label, field and Hz label only while harmonics are checked.
                enDisableHarmonicsFields(showHarmonicsBox.isSelected());
                if (analysisParams.getAnalysisWindow() != null) {
                    analysisParams.getAnalysisWindow().repaint();
                }
            }
        });

        // The default shows as "256"; five columns fit slightly longer values than the A field's
        // four.
        harmonicsFromField.setText(decimalFormat.format(DEFAULT_FUNDAMENTAL));
        harmonicsFromField.setColumns(5);
        harmonicsFromField.addFocusListener(new FocusListener() {
            public void focusGained(final FocusEvent f) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        JTextField field = (JTextField) f.getSource();
                        field.selectAll();
                    }
                });
            }
            // Validates like the A field: temporary loss is skipped, unparsable or non-positive
            // text shows a dialog and leaves fundamental unchanged.
            public void focusLost(final FocusEvent f) {
                if (f.isTemporary()) {
                    return;
                }
                JTextField field = (JTextField) f.getSource();

                boolean valueOK = true;
                Number parsed = 0;
                double value = DEFAULT_FUNDAMENTAL;
                try {
                    parsed = genFormat.parse(field.getText());
                } catch (Exception n) {
                    JOptionPane.showMessageDialog(
                        ourPanel, "Invalid number in first Harmonic");
                    valueOK = false;
                }

                if (valueOK) {
                    value = parsed.doubleValue();
                    if (value <= 0.0) {
                        JOptionPane.showMessageDialog(
                            ourPanel, "First Harmonic must be greater than 0");
                        valueOK = false;
                    }

                }
                if (valueOK) {
                    // Stores only the accepted value; nothing else is notified, and the repaint
                    // below redraws with it.
                    fundamental = value;
                }

                if (analysisParams.getAnalysisWindow() != null) {
                    analysisParams.getAnalysisWindow().repaint();
                }
            }
        });


        // Showing or hiding the input wave changes the layout, so the panels are reconfigured, the
        // FT input wave panel recomputes its limits and the window repaints.
        showInputBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (analysisParams.getAnalysisWindow() != null) {
                    analysisParams.getAnalysisWindow().configurePanels(true);
                    analysisParams.getAnalysisWindow().getFtInputPanel().getWavePanel().inputPanLimits();
                    analysisParams.getAnalysisWindow().repaint();
                }
            }
        });

        // Window, Frames, Original and Final all use the same sequence as the Input box, since
        // each changes what the FT input wave panel shows.
        ftShowWindowBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (analysisParams.getAnalysisWindow() != null) {
                    analysisParams.getAnalysisWindow().configurePanels(true);
                    analysisParams.getAnalysisWindow().getFtInputPanel().getWavePanel().inputPanLimits();
                    analysisParams.getAnalysisWindow().repaint();
                }
            }
        });

        ftShowFramesBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (analysisParams.getAnalysisWindow() != null) {
                    analysisParams.getAnalysisWindow().configurePanels(true);
                    analysisParams.getAnalysisWindow().getFtInputPanel().getWavePanel().inputPanLimits();
                    analysisParams.getAnalysisWindow().repaint();
                }
            }
        });

        ftShowOriginalBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (analysisParams.getAnalysisWindow() != null) {
                    analysisParams.getAnalysisWindow().configurePanels(true);
                    analysisParams.getAnalysisWindow().getFtInputPanel().getWavePanel().inputPanLimits();
                    analysisParams.getAnalysisWindow().repaint();
                }
            }
        });

        ftShowFinalBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (analysisParams.getAnalysisWindow() != null) {
                    analysisParams.getAnalysisWindow().configurePanels(true);
                    analysisParams.getAnalysisWindow().getFtInputPanel().getWavePanel().inputPanLimits();
                    analysisParams.getAnalysisWindow().repaint();
                }
            }
        });


    }

    /*
     * ************************************** Enable and disable notes and harmonics parts
     * depending on the spectrum being shown or not
     */
    private void enDisableNotesHarmonics() {
        // Unchecking spectrum disables the notes, harmonics and interpolation boxes without
        // clearing them; for example with notes checked, spectrum off disables the note fields and
        // spectrum on enables them again.
        showNotesBox.setEnabled(ftShowSpectrumBox.isSelected());
        // The notes fields are enabled only when both spectrum and notes are checked.
        enDisableNotesFields(ftShowSpectrumBox.isSelected() && showNotesBox.isSelected());

        showHarmonicsBox.setEnabled(ftShowSpectrumBox.isSelected());
        enDisableHarmonicsFields(ftShowSpectrumBox.isSelected() && showHarmonicsBox.isSelected());

        // Interpolated bins exist only in the spectrum, so this box follows the spectrum
        // selection.
        ftShowInterpBox.setEnabled(ftShowSpectrumBox.isSelected());
    }

    /*
     * ************************************** Enable and disable notes fields depending on show notes state
     */
    private void enDisableNotesFields(boolean e) {
        // The label, field and Hz label change together so the whole group looks active or
        // inactive.
        temperamentBox.setEnabled(e);
        aLabel.setEnabled(e);
        aField.setEnabled(e);
        aHzLabel.setEnabled(e);
    }

    /*
     * ************************************** Enable and disable harmonics fields depending on show harmonics
     * state
     */
    private void enDisableHarmonicsFields(boolean e) {
        // Same grouping as the note fields, for the harmonic start frequency.
        harmonicsFromLabel.setEnabled(e);
        harmonicsFromField.setEnabled(e);
        harmonicsHzLabel.setEnabled(e);
    }

    /*
     * Set and get current values -------------------------------------
     */

    public boolean isShowDecay() {
        // The getters read the live widget state, so they reflect both user clicks and setter
        // calls.
        return decayShowBox.isSelected();
    }
    public void setShowDecay(boolean x) {
        // JCheckBox.setSelected fires no action events, so these setters do not reconfigure or
        // repaint the window; the caller must do that.
        decayShowBox.setSelected(x);
    }


    public boolean isShowSpectrum() {
        return ftShowSpectrumBox.isSelected();
    }
    public void setShowSpectrum(boolean x) {
        // The enable states are updated here directly, because the spectrum listener does not run
        // on setSelected.
        ftShowSpectrumBox.setSelected(x);
        enDisableNotesHarmonics();
    }


    public boolean isShowInterp() {
        return ftShowInterpBox.isSelected();
    }
    public void setShowInterp(boolean x) {
        ftShowInterpBox.setSelected(x);
    }


    public boolean isShowPhase() {
        return ftShowPhaseBox.isSelected();
    }
    public void setShowPhase(boolean x) {
        ftShowPhaseBox.setSelected(x);
    }


    public boolean isShowNotes() {
        return showNotesBox.isSelected();
    }
    public void setShowNotes(boolean x) {
        showNotesBox.setSelected(x);
        // Re-evaluates the note fields, which depend on both the spectrum and notes selections.
        enDisableNotesHarmonics();
    }


    public String getSelectedTemperament() {
        // The combo holds names, so the selected item is cast to String.
        return (String) temperamentBox.getSelectedItem();
    }
    /**
     * Changing the combo selection fires its listener, which also sets the temperament; the next
     * line sets it in every case.
     */
    public void setSelectedTemperament(String t) {
        // Changing the combo's selected index fires its action listener, which already applies the
        // temperament and repaints if a window exists.
        temperamentBox.setSelectedIndex(ourTemperaments.getIndexOfTemperament(t));
        ourTemperaments.setTemperament(t);
    }


    public double getFreqA() {
        return freqA;
    }
    public void setFreqA(double a) {
        // No positivity check is made here, unlike the A field's focus-lost handler.
        freqA = a;
        ourTemperaments.setA(a);
        // The field shows the value through decimalFormat; for example 442.5 shows as "442.5" and
        // 440.0 as "440".
        aField.setText(decimalFormat.format(a));
    }

    public boolean isShowHarmonics() {
        return showHarmonicsBox.isSelected();
    }
    public void setShowHarmonics(boolean x) {
        // Re-evaluates the harmonic fields, which depend on both the spectrum and harmonics
        // selections.
        showHarmonicsBox.setSelected(x);
        enDisableNotesHarmonics();
    }

    public double getFundamental() {
        return fundamental;
    }
    public void setFundamental(double f) {
        // No positivity check is made here; the value is stored and shown in the field as given.
        fundamental = f;
        harmonicsFromField.setText(decimalFormat.format(f));
    }

    public boolean isShowInput() {
        return showInputBox.isSelected();
    }
    public void setShowInput(boolean x) {
        // As with the other checkbox setters, no listener runs, so the input panel limits are not
        // recomputed here.
        showInputBox.setSelected(x);
    }

    public boolean isShowWindow() {
        return ftShowWindowBox.isSelected();
    }
    public void setShowWindow(boolean x) {
        ftShowWindowBox.setSelected(x);
    }

    public boolean isShowFrames() {
        return ftShowFramesBox.isSelected();
    }
    public void setShowFrames(boolean x) {
        ftShowFramesBox.setSelected(x);
    }

    public boolean isShowOriginal() {
        return ftShowOriginalBox.isSelected();
    }
    public void setShowOriginal(boolean x) {
        ftShowOriginalBox.setSelected(x);
    }

    public boolean isShowFinal() {
        return ftShowFinalBox.isSelected();
    }
    public void setShowFinal(boolean x) {
        ftShowFinalBox.setSelected(x);
    }

    /**
     * Returns the shared instance whose temperament and A this panel keeps up to date, not a copy.
     */
    public Temperaments getTemperaments() {
        return ourTemperaments;
    }


}	// end AnalyPanelView
