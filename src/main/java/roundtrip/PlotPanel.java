/*
 * Draws one result row of the transform panel for the current video frame. The frequency axis is
 * logarithmic, from 20 Hz to the Nyquist frequency. The level axis runs from 0 dB at the top to
 * -120 dB at the bottom, or, for phase, from pi to -pi. The spectrum overlays (peaks, note lines
 * and harmonic lines) share the same column mapping.
 */
package roundtrip;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/** Plots the spectrum in dB, or the phase, of the current frame over a log frequency axis; on the
 * spectrum also the interpolated peaks, the notes and the harmonics as the View panel says */
class PlotPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private static final double LOWEST_HZ = 20;
    private static final double LOWEST_DB = -120;
    private AnalysisParameters analysisParams;
    private boolean isPhase;

    /** Make the spectrum panel, or the phase panel */
    PlotPanel(AnalysisParameters a, boolean phase) {
        analysisParams = a;
        isPhase = phase;
        setPreferredSize(new Dimension(800, 200));
        setBackground(Color.WHITE);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        AnalyPanelTransform transform = analysisParams.getTransformPanel();
        AnalyPanelView view = analysisParams.getViewPanel();
        int frame = analysisParams.getAnalysisWindow().getCurrentVideoFrame();
        double nyquist = analysisParams.getReadFilePanel().getRawWave().getSampleRate() / 2.0;
        g.setColor(Color.GRAY);
        g.drawString(isPhase ? "Phase (-pi to pi)" : "Spectrum (dB)", 5, 15);
        // Labels at 100, 1000, 10000 Hz and so on, below the Nyquist frequency.
        for (double f = 100; f < nyquist; f *= 10) {
            g.drawString((int) f + " Hz", x(f, nyquist), getHeight() - 5);
        }
        double[] values = isPhase ? transform.getPhase(frame) : transform.getSpectrum(frame);
        if (values != null) {
            g.setColor(Color.BLUE);
            int lastX = 0;
            int lastY = getHeight();
            // Starts at bin 1, since 0 Hz has no place on a log axis. Bins below 20 Hz are not
            // drawn but still set lastY, so the first segment runs from column 0 at the last such
            // level. At 10.77 Hz a bin, bin 1 is skipped and bin 2, at 21.5 Hz, is drawn from its
            // level.
            for (int k = 1; k < values.length; k++) {
                double f = k * transform.getBinHz();
                int y = isPhase ? (int) ((1 - values[k] / Math.PI) * getHeight() / 2) : y(values[k]);
                if (f >= LOWEST_HZ) {
                    g.drawLine(lastX, lastY, x(f, nyquist), y);
                    lastX = x(f, nyquist);
                }
                lastY = y;
            }
        }
        // The phase panel, and a spectrum panel the View panel hides, get no overlays.
        if (isPhase || !view.isShowSpectrum()) {
            return;
        }
        if (view.isShowInterp()) {
            g.setColor(Color.RED);
            for (double[] peak : analysisParams.getInterpolationPanel().getPeaks()) {
                g.drawOval(x(peak[0], nyquist) - 4, y(peak[1]) - 4, 8, 8);
            }
        }
        if (view.isShowNotes()) {
            Temperaments temperaments = view.getTemperaments();
            // A label needs 25 columns from the last one; -100 lets the first through, and x >= 0
            // drops the names of notes below 20 Hz, which map left of the panel.
            int lastLabel = -100;
            for (int n = 0; temperaments.getNoteFrequency(n) < nyquist; n++) {
                int x = x(temperaments.getNoteFrequency(n), nyquist);
                g.setColor(Color.LIGHT_GRAY);
                g.drawLine(x, 20, x, getHeight() - 20);
                if (x - lastLabel > 25 && x >= 0) {
                    g.setColor(Color.DARK_GRAY);
                    g.drawString(temperaments.getNoteName(n), x + 1, 30);
                    lastLabel = x;
                }
            }
        }
        if (view.isShowHarmonics()) {
            g.setColor(Color.ORANGE);
            for (double f = view.getFundamental(); f < nyquist; f += view.getFundamental()) {
                g.drawLine(x(f, nyquist), 35, x(f, nyquist), getHeight() - 20);
            }
        }
    }

    /** @return The column of a frequency */
    private int x(double f, double nyquist) {
        // Example: at width 800 and Nyquist 22050 Hz, 20 Hz maps to 0, 22050 Hz to 800, and 1000
        // Hz to 800 * ln 50 / ln 1102.5, about 446.
        return (int) (getWidth() * Math.log(f / LOWEST_HZ) / Math.log(nyquist / LOWEST_HZ));
    }

    /** @return The row of a level in dB */
    private int y(double db) {
        // 0 dB is row 0 and -60 dB is mid height; levels below -120 dB clamp to the bottom.
        return (int) (getHeight() * Math.min(db / LOWEST_DB, 1));
    }
}
