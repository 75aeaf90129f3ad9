package roundtrip;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/** The decay panel: the average level over consecutive spans of the decay input, and the decay
 * rate between the decay marks, or over the whole wave */
class AnalyPanelDecay extends JPanel {

    private static final long serialVersionUID = 1L;
    private AnalysisParameters analysisParams;
    JTextField spanField = new JTextField("2205", 6);
    private String spanTip = "The samples averaged for each level";
    JButton computeButton = new JButton("Compute");
    private String computeTip = "Compute the average levels and the decay rate";
    private int span = 2205;
    private double[] decayCurve;
    private int decayStart;
    private double decayRate = Double.NaN;

    void initAnalyPanelDecay(AnalysisParameters a) {
        analysisParams = a;
        spanField.setToolTipText(spanTip);
        computeButton.setToolTipText(computeTip);
        setLayout(new FlowLayout(FlowLayout.LEFT));
        setBorder(new TitledBorder(analysisParams.getPanelsBorder(), "Decay", TitledBorder.LEFT, TitledBorder.TOP));
        add(new JLabel("Span:"));
        add(spanField);
        add(new JLabel("samples"));
        add(computeButton);
        spanField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent f) {
                span = Utils.parseCount(spanField, spanField, "Span", span);
            }
        });
        computeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                computeDecay();
            }
        });
    }

    /** Average each span's level, and fit a line through the levels in dB for the rate */
    void computeDecay() {
        AnalysisWindow window = analysisParams.getAnalysisWindow();
        WavePanel wave = window.getDecayInputPanel().getWavePanel();
        double[] s = wave.getSamples();
        decayStart = wave.getMarkStart();
        int spans = (wave.getMarkEnd() - decayStart) / span;
        decayCurve = new double[spans * span];
        double sx = 0, sy = 0, sxx = 0, sxy = 0;
        for (int k = 0; k < spans; k++) {
            double sum = 0;
            for (int i = k * span; i < (k + 1) * span; i++) {
                sum += s[decayStart + i] * s[decayStart + i];
            }
            // the peak of a sine with this mean square
            double level = Math.sqrt(2 * sum / span);
            for (int i = k * span; i < (k + 1) * span; i++) {
                decayCurve[i] = level;
            }
            double x = (k + 0.5) * span / window.getDecayInputPanel().getSampleRate();
            double y = 20 * Math.log10(level);
            sx += x;
            sy += y;
            sxx += x * x;
            sxy += x * y;
        }
        decayRate = (spans * sxy - sx * sy) / (spans * sxx - sx * sx);
        analysisParams.getResultsPanel().updateResults();
        analysisParams.getResultsPanel().showResults();
        window.repaint();
    }

    void clearDecay() {
        decayCurve = null;
        decayRate = Double.NaN;
    }

    /** The fields are on only while data is loaded and the View panel shows the decay */
    void enDisableDecayFields() {
        AnalysisWindow window = analysisParams.getAnalysisWindow();
        boolean on = window != null && window.isDisplayable() && analysisParams.getViewPanel().isShowDecay();
        spanField.setEnabled(on);
        computeButton.setEnabled(on);
    }

    double[] getDecayCurve() { return decayCurve; }

    int getDecayStart() { return decayStart; }

    /** @return The decay rate in dB/s, NaN when none is computed */
    double getDecayRate() { return decayRate; }

    int getSpan() { return span; }

    void setSpan(int s) {
        span = s;
        spanField.setText(String.valueOf(s));
    }
}
