/*
 * Holds the plot panels in one column and steps the STFT video. configurePanels rebuilds the
 * column from the View panel's choices. A Swing timer moves the current frame every 250 ms, and
 * each frame change updates the frame field and asks the interpolation panel for peaks. When the
 * user closes the window it is disposed, which also stops the timer, and the closing is then
 * reported to the analysis parameters.
 */
package roundtrip;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

/** The analysis window: the decay and FT input panels, the spectrum, the phase and the STFT video */
class AnalysisWindow extends JFrame {

    private static final long serialVersionUID = 1L;
    private AnalysisParameters analysisParams;
    private InputPanel ftInputPanel;
    private InputPanel decayInputPanel;
    private PlotPanel spectrumPanel;
    private PlotPanel phasePanel;
    /**
     * One column with as many rows as panels added, so the shown panels share the height evenly.
     */
    private JPanel plotsPanel = new JPanel(new GridLayout(0, 1));
    JButton videoButton = new JButton("Start");
    private String videoTip = "Start or stop stepping through the STFT frames";
    JTextField frameField = new JTextField("0", 4);
    private Timer videoTimer;
    /**
     * Index of the spectrum shown; the plot panels read it through getCurrentVideoFrame.
     */
    private int currentFrame = 0;

    /** Build the window for the file read */
    AnalysisWindow(FRTmain gui) {
        analysisParams = gui.getAnalysisParameters();
        ftInputPanel = new InputPanel(analysisParams, false);
        decayInputPanel = new InputPanel(analysisParams, true);
        spectrumPanel = new PlotPanel(analysisParams, false);
        phasePanel = new PlotPanel(analysisParams, true);
        videoButton.setToolTipText(videoTip);
        frameField.setEditable(false);

        JPanel videoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        videoPanel.add(videoButton);
        videoPanel.add(new JLabel("Frame:"));
        videoPanel.add(frameField);
        add(plotsPanel, BorderLayout.CENTER);
        add(videoPanel, BorderLayout.SOUTH);
        // Called without relayout because the window is not laid out yet; pack follows.
        configurePanels(false);

        videoTimer = new Timer(250, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Wraps back to frame 0 after the last spectrum.
                setCurrentVideoFrame((currentFrame + 1) % analysisParams.getTransformPanel().getSpectraCount());
            }
        });
        videoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (videoTimer.isRunning()) {
                    stopVideo();
                } else if (analysisParams.getTransformPanel().getSpectraCount() > 1) {
                    videoTimer.start();
                    videoButton.setText("Stop");
                }
            }
        });
        // Closing by the user; dispose() called by the program does not come here
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
                analysisParams.analWinCloseActions();
            }
        });
        pack();
        setSize(900, 800);
    }

    /** Show the panels that the View panel asks for; never makes the window visible
     *
     * @param relayout Lay out and repaint the window at once
     */
    void configurePanels(boolean relayout) {
        AnalyPanelView view = analysisParams.getViewPanel();
        // Removing everything first, then adding back in a fixed order, keeps decay, FT input,
        // spectrum and phase from top to bottom.
        plotsPanel.removeAll();
        if (view.isShowDecay()) {
            plotsPanel.add(decayInputPanel);
        }
        // The FT input panel appears only when at least one of its curves is asked for.
        if (view.isShowInput()
            && (view.isShowWindow() || view.isShowFrames() || view.isShowOriginal() || view.isShowFinal())) {
            plotsPanel.add(ftInputPanel);
        }
        if (view.isShowSpectrum()) {
            plotsPanel.add(spectrumPanel);
        }
        if (view.isShowPhase()) {
            plotsPanel.add(phasePanel);
        }
        if (relayout) {
            plotsPanel.revalidate();
            repaint();
        }
    }

    @Override
    public void dispose() {
        // Stopping the timer first keeps it from stepping frames in a window that is gone.
        videoTimer.stop();
        super.dispose();
    }

    InputPanel getFtInputPanel() { return ftInputPanel; }

    InputPanel getDecayInputPanel() { return decayInputPanel; }

    void setAnalysisTitle(String title) { setTitle(title); }

    /** Stop stepping through the STFT frames */
    void stopVideo() {
        videoTimer.stop();
        videoButton.setText("Start");
    }

    /** Show frame n of the STFT, with its peaks */
    void setCurrentVideoFrame(int n) {
        currentFrame = n;
        frameField.setText(String.valueOf(n));
        analysisParams.getInterpolationPanel().findPeaks();
    }

    int getCurrentVideoFrame() { return currentFrame; }
}
