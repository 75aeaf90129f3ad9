package roundtrip;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

/** Methods and members of analysis parameter panel */
final class AnalysisParameters extends JPanel {
    
    private static final long serialVersionUID = 1L;
    private FRTmain mainGUI;
    private AnalysisWindow analysis;
    private FileInfo fileInfoWindow;
    private AnalyPanelReadFile readFilePanel;
    private AnalyPanelView viewPanel;
    private AnalyPanelPlaySound playSoundPanel;
    private AnalyPanelDecay decayPanel;
    private AnalyPanelTransform transformPanel;
    private AnalyPanelImExpParams imExpPanel;
    private AnalyPanelExpSpectrum expSpectrumPanel;
    private AnalyPanelInterpolation interpolationPanel;
    private AnalyPanelResults resultsPanel;
    
    /**
     * Used only by updateDuration while no analysis window exists, so the duration label can show
     * a value before any file is read.
     */
    private static final int DEFAULT_SAMPLE_RATE = 44000;
    private static final int DEFAULT_WIN_SIZE = 1000;
    
    /** Constructor for the Analysis Parameters panel */
    public AnalysisParameters(FRTmain parentGUI) {
        
        mainGUI = parentGUI;
        
        // read input file panel
        readFilePanel = new AnalyPanelReadFile();
        // Every panel is created and initialised before enDisAbleButtonsForData runs below. That
        // method calls into the play sound, read file, transform, decay and experimental spectrum
        // panels, so it must not run earlier.
        readFilePanel.initAnalyPanelReadFile(this, mainGUI);
        
        // play sound panel
        playSoundPanel = new AnalyPanelPlaySound();
        playSoundPanel.initAnalyPanelPlaySound(this);
        
        // compute decay panel
        decayPanel = new AnalyPanelDecay();
        decayPanel.initAnalyPanelDecay(this);
        
        // interpolation parameters panel
        interpolationPanel = new AnalyPanelInterpolation();
        interpolationPanel.initAnalyPanelInterpolation(this);
        
        // view panel
        viewPanel = new AnalyPanelView();
        viewPanel.initAnalyPanelView(this);
        
        // transform parameters panel
        transformPanel = new AnalyPanelTransform();
        transformPanel.initAnalyPanelTransform(this, mainGUI);
        
        // experimental spectrum panel
        expSpectrumPanel = new AnalyPanelExpSpectrum();
        expSpectrumPanel.initAnalyPanelExpSpectrum(this, mainGUI);
        
        // Im/Export panel
        imExpPanel = new AnalyPanelImExpParams();
        imExpPanel.initAnalyPanelImExpParams(this, mainGUI);
        
        // analysis result panel
        resultsPanel = new AnalyPanelResults();
        resultsPanel.initAnalyResults(this);

        // Start with no data loaded: data-dependent controls and the interpolation fields stay off
        // until postNewLogic succeeds.
        enDisAbleButtonsForData(false);
        interpolationPanel.enDisableFields(false);
        
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        Box top = Box.createVerticalBox();
        top.add(readFilePanel);
        top.add(viewPanel);
        top.add(playSoundPanel);
        top.add(decayPanel);
        top.add(transformPanel);
        top.add(expSpectrumPanel);
        top.add(imExpPanel);
        top.add(interpolationPanel);

        // The fixed panels go in NORTH at their preferred height, and the results panel in CENTER
        // takes whatever height is left.
        JPanel overallPanel = new JPanel(new BorderLayout());
        overallPanel.setAlignmentX(Component.CENTER_ALIGNMENT); 
        overallPanel.add(top, BorderLayout.NORTH);
        overallPanel.add(resultsPanel, BorderLayout.CENTER);
        
        final JScrollPane overallScrollPane = new JScrollPane(overallPanel);
        overallScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // No horizontal scrolling, so the panels must fit the width of the scroll pane.
        overallScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        add(overallScrollPane);
        //scroll to the top of scrollviewer
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                overallScrollPane.getVerticalScrollBar().setValue(0);
            }
        });
    }
    
    /** Actions to take when the analysis window is closed */
    public void analWinCloseActions() {
        // Closing the window releases the sound and drops back to the no-data state, with only the
        // open file control left on.
        playSoundPanel.closeSound();
        enDisAbleButtonsForData(false);
        interpolationPanel.enDisableFields(false);
        getReadFilePanel().enDisableOpenFile(true);
    }
    
    /** Actions to take when open file button pressed */
    public void openFileActions() {
        // Playback is stopped first so nothing keeps playing from the old data while decay and
        // transform state are cleared.
        getPlaySoundPanel().stopSound();
        getDecayPanel().clearDecay();
        getDecayPanel().enDisableDecayFields();
        getTransformPanel().resetForNewFile();
        getInterpolationPanel().enDisableFields(false);
        getResultsPanel().updateResults();
        getResultsPanel().showResults();
    }
    
    /** Actions to take after new file selected from either
     * the File menu or the open file button
     * 
     * @param errors The number of errors while reading file
     */
    public void postNewLogic(int errors) {
        
        // A new analysis window is built only when the file was read with no errors. Any error
        // count takes the else branch.
        if (errors == 0) {
            // make a new analysis window, one at a time
            if (analysis != null) {
                analysis.dispose();
            }
            analysis = new AnalysisWindow(mainGUI);
            
            // calculate our window function
            getTransformPanel().calculateWindowFunction();
            
            // update texts
            getReadFilePanel().updateFilePath();
            // The channel actually read is what the window title and playback use, not the
            // requested one.
            playSoundPanel.setActualChannel(getReadFilePanel().getRawWave().getChannelActuallyRead());
            
            // close the file info window if open
            if (fileInfoWindow != null) {
                fileInfoWindow.dispose();
            }
            
            // The calls after this one switch off some controls it has just switched on. They must
            // stay after it.
            enDisAbleButtonsForData(true);
            getReadFilePanel().enDisableReread(true);
            expSpectrumPanel.enDisableExpSpectrum(false);
            expSpectrumPanel.enDisableToSynth(false);
            playSoundPanel.enDisableStopButton(false);
            interpolationPanel.enDisableFields(false);
            
            analysis.setVisible(true);
            analysis.setAnalysisTitle(getReadFilePanel().getFilePath() + " Channel " + playSoundPanel.getActualChannel());
            
            // no marked region
            analysis.getFtInputPanel().getWavePanel().inputPanLimits();
            analysis.getDecayInputPanel().getWavePanel().inputPanLimits();
            
            // reset our video panel and the frame field
            analysis.stopVideo();
            analysis.setCurrentVideoFrame(0);
            
            getTransformPanel().updateSTFTParameters();
            
        } else {
            // reading gave some errors, kill the analysis window if present
            if (analysis != null) {
                // On a failed read the analysis window is disposed and the transform runner reset,
                // so no results from the earlier file remain usable.
                analysis.dispose();
            }
            getTransformPanel().resetFTrunner();
            
            // get rid of the file info if open
            if (fileInfoWindow != null) {
                fileInfoWindow.dispose();
            }
            
            // disable these buttons
            enDisAbleButtonsForData(false);
            getReadFilePanel().enDisableReread(false);
        }
        
        // done either way
        playSoundPanel.setAudioCursor(-1);
        playSoundPanel.setAudioPauseSample(-1);
        getResultsPanel().updateResults();
        getResultsPanel().showResults();
    }
    
    /** One place to set panel borders
     * 
     * @return A LineBorder
     */
    public LineBorder getPanelsBorder() {
        // A new border object is made on every call, so no panel shares one instance.
        return(new LineBorder(Color.lightGray, 3));
    }
    
    /** Enable or disable buttons and text fields dealing with open data
     * 
     * @param enable Enable the components
     */
    private void enDisAbleButtonsForData(boolean enable) {
        // The enable flag drives play, stop, file info, analyse and experimental spectrum. The
        // decay panel decides its own field state.
        playSoundPanel.enDisablePlayPauseButton(enable);
        playSoundPanel.enDisableStopButton(enable);
        getReadFilePanel().enDisableShowInfo(enable);
        getTransformPanel().enDisableAnalyse(enable);
        decayPanel.enDisableDecayFields();
        // On enable, the transform panel decides whether send to synth is allowed. On disable it
        // is forced off through the experimental spectrum panel.
        if (enable) {
            getTransformPanel().enDisableSendToSynth();
        } else {
            expSpectrumPanel.enDisableToSynth(false);
        }
        expSpectrumPanel.enDisableExpSpectrum(enable);
    }
    
    /** Update the duration of the graph comprised of all the transform frames */
    public void updateDuration() {
        
        // Without an analysis window, the default rate and window size give a nominal duration.
        // With a window, its current values are used.
        int sRate;
        int winSize;
        if (analysis != null) {
            sRate = analysis.getFtInputPanel().getSampleRate();
            winSize = analysis.getFtInputPanel().getWindowSize();
            
            // anything could have happened, mark as stale
            getAnalysisWindow().getFtInputPanel().setAnalysisIsStale(true);
            getAnalysisWindow().repaint();
        } else {
            // dummy values
            sRate = DEFAULT_SAMPLE_RATE;
            winSize = DEFAULT_WIN_SIZE;
        }
        
        double secs = Utils.convertFramesToSecs(getTransformPanel().getFtNframes(),
                sRate, winSize, getTransformPanel().getFtStepSamples());
        getTransformPanel().setDuration("covering " + Utils.formatShortTime(secs));
    }
    
    /** Retrieve the Analysis Window
     * 
     * @return The Analysis Window
     */
    public AnalysisWindow getAnalysisWindow() { return analysis; }
    
    /** Respond to showInfo clicked, show the info window */
    public void showInfoWindow(FileInfo info) {
        // get a ref to our window
        fileInfoWindow = info;
        // The reference is kept so postNewLogic can dispose this window when another file is read.
        fileInfoWindow.showWindow();
    }
    
    /** Get the panel to read input files */
    public AnalyPanelReadFile getReadFilePanel() { return readFilePanel; }
    
    /** Get interpolation panel */
    public AnalyPanelInterpolation getInterpolationPanel() { return interpolationPanel; }
    
    /** Get the panel to play the input file */
    public AnalyPanelPlaySound getPlaySoundPanel() { return playSoundPanel; }
    
    /** Get the panel controlling the view */
    public AnalyPanelView getViewPanel() { return viewPanel; }
    
    /** Get the panel controlling the computation of a decay */
    public AnalyPanelDecay getDecayPanel() { return decayPanel; }
    
    /** Get the experimental spectrum panel */
    public AnalyPanelExpSpectrum getExpSpectrumPanel() { return expSpectrumPanel; }
    
    /** Get the Im/Export panel */
    public AnalyPanelImExpParams getImExpPanel() { return imExpPanel; }
    
    /** Get the transform parameters panel */
    public AnalyPanelTransform getTransformPanel() { return transformPanel; }
    
    /** Get the analysis results panel */
    public AnalyPanelResults getResultsPanel() { return resultsPanel; }
}
