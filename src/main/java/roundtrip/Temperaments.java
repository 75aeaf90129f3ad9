package roundtrip;

import java.util.Arrays;

/** Temperaments: twelve ratios from C each, tuned so that A has the frequency set */
class Temperaments {

    private static final String[] NAMES = {"Equal", "Pythagorean", "Just"};
    private static final String[] NOTES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
    private static final double[][] RATIOS = {
        null, // equal temperament: steps of a twelfth of an octave
        {1, 256 / 243.0, 9 / 8.0, 32 / 27.0, 81 / 64.0, 4 / 3.0, 729 / 512.0, 3 / 2.0, 128 / 81.0, 27 / 16.0,
            16 / 9.0, 243 / 128.0},
        {1, 16 / 15.0, 9 / 8.0, 6 / 5.0, 5 / 4.0, 4 / 3.0, 45 / 32.0, 3 / 2.0, 8 / 5.0, 5 / 3.0, 9 / 5.0, 15 / 8.0}};
    private int ourTemperament = 0;
    private double freqA = 440.0;

    /** @return The names of the temperaments */
    String[] getTemperamentNames() { return NAMES.clone(); }

    /** @return The index of the named temperament, -1 if there is none */
    int getIndexOfTemperament(String name) { return Arrays.asList(NAMES).indexOf(name); }

    /** Use the named temperament; an unknown name leaves the current one */
    void setTemperament(String name) {
        if (getIndexOfTemperament(name) >= 0) {
            ourTemperament = getIndexOfTemperament(name);
        }
    }

    /** Tune the notes from this frequency of A4 */
    void setA(double a) { freqA = a; }

    /** @return The frequency of note n, counted in semitones from C0 */
    double getNoteFrequency(int n) {
        double[] ratios = RATIOS[ourTemperament];
        if (ratios == null) {
            // equal temperament
            return freqA * Math.pow(2, (n - 57) / 12.0);
        }
        return freqA / ratios[9] * ratios[n % 12] * Math.pow(2, n / 12 - 4);
    }

    /** @return The name of note n, counted in semitones from C0, as C4 */
    String getNoteName(int n) { return NOTES[n % 12] + n / 12; }
}
