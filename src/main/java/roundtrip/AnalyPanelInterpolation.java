/*
 * Finds spectral peaks for the current video frame. It scans the transform panel's dB spectrum
 * from the start bin for local maxima and refines each one with a parabola through it and its two
 * neighbours. It then sorts them by level and keeps the first nPeaks. The resulting array feeds
 * the results panel and the experimental spectrum panel's save and synth. It is rebuilt whenever
 * either field loses focus, and when an import calls findPeaks.
 */
package roundtrip;

import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/** The interpolation panel: the peaks are the largest local maxima of the spectrum from a start
 * bin, each refined by a parabola through three bins */
class AnalyPanelInterpolation extends JPanel {

    private static final long serialVersionUID = 1L;
    private AnalysisParameters analysisParams;
    JTextField nPeaksField = new JTextField("5", 3);
    private String nPeaksTip = "The number of peaks to find";
    JTextField startBinField = new JTextField("1", 4);
    private String startBinTip = "The first bin where a peak may be";
    private int nPeaks = 5;
    private int startBin = 1;
    /** Frequency (Hz), level (dB) and phase (rad) of each peak, the largest first */
    private double[][] peaks = new double[0][];

    void initAnalyPanelInterpolation(AnalysisParameters a) {
        analysisParams = a;
        nPeaksField.setToolTipText(nPeaksTip);
        startBinField.setToolTipText(startBinTip);
        setLayout(new FlowLayout(FlowLayout.LEFT));
        setBorder(new TitledBorder(analysisParams.getPanelsBorder(), "Interpolation", TitledBorder.LEFT, TitledBorder.TOP));
        add(new JLabel("Peaks:"));
        add(nPeaksField);
        add(new JLabel("From bin:"));
        add(startBinField);
        // One listener serves both fields, so leaving either one rereads both and searches again,
        // even when neither value changed.
        FocusAdapter fieldChanged = new FocusAdapter() {
            public void focusLost(FocusEvent f) {
                nPeaks = Utils.parseCount(nPeaksField, nPeaksField, "Peaks", nPeaks);
                startBin = Utils.parseCount(startBinField, startBinField, "From bin", startBin);
                findPeaks();
            }
        };
        nPeaksField.addFocusListener(fieldChanged);
        startBinField.addFocusListener(fieldChanged);
    }

    /** Find the peaks in the spectrum of the current frame; update the results and the window */
    void findPeaks() {
        AnalysisWindow window = analysisParams.getAnalysisWindow();
        AnalyPanelTransform transform = analysisParams.getTransformPanel();
        // Without an analysis window the search uses frame 0.
        int frame = window == null ? 0 : window.getCurrentVideoFrame();
        double[] db = transform.getSpectrum(frame);
        List<double[]> found = new ArrayList<>();
        // The start bin must be at least 1 so that db[k - 1] exists. The last bin is never a peak
        // because it has no right neighbour. A null spectrum gives no peaks.
        for (int k = startBin; db != null && k < db.length - 1; k++) {
            // Strict on the left and non-strict on the right, so a flat top of two equal bins
            // counts once, at its left bin.
            if (db[k] > db[k - 1] && db[k] >= db[k + 1]) {
                // This is the offset of the parabola's vertex from bin k. Because db[k] is above
                // its left neighbour and not below its right one, the denominator is always
                // negative and never 0. Example: bins 0, 6, 4 dB give d = -4 / -16 = 0.25.
                double d = (db[k - 1] - db[k + 1]) / (2 * (db[k - 1] - 2 * db[k] + db[k + 1]));
                // The frequency is interpolated as (k + d) bins; the level is the vertex height,
                // so 0, 6, 4 gives 6 + 0.25 = 6.25 dB. The phase is taken at bin k without
                // interpolation.
                found.add(new double[] {(k + d) * transform.getBinHz(), db[k] - (db[k - 1] - db[k + 1]) * d / 4,
                    transform.getPhase(frame)[k]});
            }
        }
        // Sorts by descending level, so the largest peak comes first.
        found.sort(new Comparator<double[]>() {
            public int compare(double[] p, double[] q) {
                return Double.compare(q[1], p[1]);
            }
        });
        // When there are fewer maxima than nPeaks, all of them are kept; zero maxima gives an
        // empty array.
        peaks = found.subList(0, Math.min(nPeaks, found.size())).toArray(new double[0][]);
        analysisParams.getResultsPanel().updateResults();
        analysisParams.getResultsPanel().showResults();
        if (window != null) {
            window.repaint();
        }
    }

    double[][] getPeaks() { return peaks; }

    void enDisableFields(boolean e) {
        nPeaksField.setEnabled(e);
        startBinField.setEnabled(e);
    }

    int getNPeaks() { return nPeaks; }

    void setNPeaks(int n) {
        nPeaks = n;
        nPeaksField.setText(String.valueOf(n));
    }

    int getStartBin() { return startBin; }

    void setStartBin(int b) {
        startBin = b;
        startBinField.setText(String.valueOf(b));
    }
}
