package roundtrip;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** Draws the wave read, its marks and the audio cursor; in the FT input panel also the window,
 * the frames and the final wave as the View panel says, in the decay input panel the decay curve.
 * A left click sets mark 1, a right click mark 2. */
class WavePanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private AnalysisParameters analysisParams;
    private boolean isDecay;
    private int mark1 = -1;
    private int mark2 = -1;
    private int shownStart = 0;
    private int shownEnd = 0;

    /** Make the wave panel of the FT input, or of the decay input */
    WavePanel(AnalysisParameters a, boolean decay) {
        analysisParams = a;
        isDecay = decay;
        setPreferredSize(new Dimension(800, 150));
        setBackground(Color.WHITE);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                int sample = shownStart + (int) ((long) e.getX() * (shownEnd - shownStart) / Math.max(getWidth(), 1));
                if (SwingUtilities.isLeftMouseButton(e)) {
                    setMarks(sample, mark2);
                } else if (SwingUtilities.isRightMouseButton(e)) {
                    setMarks(mark1, sample);
                }
            }
        });
    }

    /** Show the whole wave */
    void inputPanLimits() {
        shownStart = 0;
        shownEnd = getSamples().length;
        repaint();
    }

    /** Set both marks, -1 for none; in the FT input the window follows them */
    void setMarks(int m1, int m2) {
        mark1 = m1;
        mark2 = m2;
        if (!isDecay) {
            analysisParams.getTransformPanel().calculateWindowFunction();
            analysisParams.updateDuration();
        }
        repaint();
    }

    int getMark1() { return mark1; }

    int getMark2() { return mark2; }

    /** @return The start of the marked region, 0 without two marks */
    int getMarkStart() { return mark1 >= 0 && mark2 >= 0 && mark1 != mark2 ? Math.min(mark1, mark2) : 0; }

    /** @return The end of the marked region, the wave's end without two marks */
    int getMarkEnd() {
        return mark1 >= 0 && mark2 >= 0 && mark1 != mark2 ? Math.max(mark1, mark2) : getSamples().length;
    }

    double[] getSamples() { return analysisParams.getReadFilePanel().getRawWave().getSamples(); }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        double[] s = getSamples();
        AnalyPanelView view = analysisParams.getViewPanel();
        AnalyPanelTransform transform = analysisParams.getTransformPanel();
        double[] window = transform.getWindowFunction();
        int start = getMarkStart();
        if (isDecay || view.isShowOriginal()) {
            drawCurve(g, Color.BLUE, s, 0);
        }
        if (isDecay && analysisParams.getDecayPanel().getDecayCurve() != null) {
            drawCurve(g, Color.RED, analysisParams.getDecayPanel().getDecayCurve(),
                analysisParams.getDecayPanel().getDecayStart());
        }
        if (!isDecay && view.isShowWindow() && window.length > 0) {
            drawCurve(g, Color.MAGENTA, window, start);
        }
        if (!isDecay && view.isShowFinal() && window.length == getMarkEnd() - start) {
            double[] fin = new double[window.length];
            for (int i = 0; i < fin.length; i++) {
                fin[i] = s[start + i] * window[i];
            }
            drawCurve(g, Color.GREEN.darker(), fin, start);
        }
        if (!isDecay && view.isShowFrames()) {
            for (int frameStart : transform.getFrameStarts()) {
                drawLine(g, Color.ORANGE, frameStart);
            }
        }
        drawLine(g, Color.BLACK, mark1);
        drawLine(g, Color.BLACK, mark2);
        drawLine(g, Color.RED, analysisParams.getPlaySoundPanel().getAudioCursor());
    }

    /** Draw the values, value k at sample offset + k, as the least to the most in each column */
    private void drawCurve(Graphics g, Color color, double[] values, int offset) {
        g.setColor(color);
        int n = shownEnd - shownStart;
        for (int x = 0; x < getWidth() && n > 0; x++) {
            int from = Math.max(shownStart + (int) ((long) x * n / getWidth()) - offset, 0);
            int to = Math.min(shownStart + (int) ((long) (x + 1) * n / getWidth()) - offset, values.length - 1);
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            for (int k = from; k <= to; k++) {
                min = Math.min(min, values[k]);
                max = Math.max(max, values[k]);
            }
            if (from <= to) {
                g.drawLine(x, (int) ((1 - max) * getHeight() / 2), x, (int) ((1 - min) * getHeight() / 2));
            }
        }
    }

    /** Draw a vertical line at a sample, if it is one */
    private void drawLine(Graphics g, Color color, int sample) {
        if (sample >= 0 && shownEnd > shownStart) {
            g.setColor(color);
            int x = (int) ((long) (sample - shownStart) * getWidth() / (shownEnd - shownStart));
            g.drawLine(x, 0, x, getHeight());
        }
    }
}
