package roundtrip;

import java.awt.Component;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/** Small helpers shared by the panels */
final class Utils {

    private Utils() { }

    /** The time covered by frames of windowSize samples that start stepSamples apart
     *
     * @return The time in seconds
     */
    static double convertFramesToSecs(int frames, int sampleRate, int windowSize, int stepSamples) {
        return ((frames - 1) * (double) stepSamples + windowSize) / sampleRate;
    }

    /** @return The time in ms below one second, else in s */
    static String formatShortTime(double secs) {
        return secs < 1 ? String.format("%.1f ms", secs * 1000) : String.format("%.3f s", secs);
    }

    /** Parse a whole number greater than 0 typed in a field; a bad one gets a dialog, and the
     * previous value goes back into the field
     *
     * @return The number typed, or the previous one
     */
    static int parseCount(Component parent, JTextField field, String name, int previous) {
        try {
            int value = NumberFormat.getInstance().parse(field.getText()).intValue();
            if (value > 0) {
                return value;
            }
            JOptionPane.showMessageDialog(parent, name + " must be greater than 0");
        } catch (ParseException n) {
            JOptionPane.showMessageDialog(parent, "Invalid number in " + name);
        }
        field.setText(String.valueOf(previous));
        return previous;
    }
}
