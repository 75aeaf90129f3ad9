package roundtrip;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** The main window: the program's name and version, holding the analysis parameters panel */
class FRTmain extends JFrame {

    private static final long serialVersionUID = 1L;
    private static final String PROGRAM_NAME = "FRT";
    private static final String PROGRAM_VERSION = "1.0";
    private AnalysisParameters ourAnalysisParameters;

    /** Build the main window */
    FRTmain() {
        super(PROGRAM_NAME + " " + PROGRAM_VERSION);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        ourAnalysisParameters = new AnalysisParameters(this);
        add(ourAnalysisParameters);
        setSize(520, 900);
    }

    /** Start the program on the event thread */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new FRTmain().setVisible(true);
            }
        });
    }

    /** @return The program version */
    String getProgramVersion() { return PROGRAM_VERSION; }

    /** @return The analysis parameters panel */
    AnalysisParameters getAnalysisParameters() { return ourAnalysisParameters; }
}
