package roundtrip;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/** An input panel of the analysis window: its wave panel and the stale analysis mark */
class InputPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private AnalysisParameters analysisParams;
    private WavePanel wavePanel;
    JLabel staleLabel = new JLabel("The analysis is stale: Analyse again");

    /** Make the FT input panel, or the decay input panel */
    InputPanel(AnalysisParameters a, boolean decay) {
        super(new BorderLayout());
        analysisParams = a;
        wavePanel = new WavePanel(a, decay);
        setBorder(new TitledBorder(a.getPanelsBorder(), decay ? "Decay input" : "FT input"));
        add(staleLabel, BorderLayout.NORTH);
        add(wavePanel, BorderLayout.CENTER);
        staleLabel.setVisible(false);
    }

    WavePanel getWavePanel() { return wavePanel; }

    int getSampleRate() { return analysisParams.getReadFilePanel().getRawWave().getSampleRate(); }

    /** @return The length of the marked region, or of the whole wave with no marks */
    int getWindowSize() { return wavePanel.getMarkEnd() - wavePanel.getMarkStart(); }

    void setAnalysisIsStale(boolean stale) { staleLabel.setVisible(stale); }
}
