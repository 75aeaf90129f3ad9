/*
 * Opens sound files and reads one channel of each into a single RawWave that it keeps for the rest
 * of the program. A read, from Open or Reread, runs the parameters' open-file actions, then the
 * read itself, then the post-read logic with the error count. The path is kept only after a read
 * with no errors, so Reread and Show info use the last file that read well. The channel field
 * changes the channel when it loses focus, and setChannel writes both the channel and the field.
 */
package roundtrip;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/** The read file panel: open a sound file, pick its channel, reread it, show its info */
class AnalyPanelReadFile extends JPanel {

    private static final long serialVersionUID = 1L;
    private AnalysisParameters analysisParams;
    private FRTmain ourGUI;
    private RawWave ourRawWave = new RawWave();
    private JFileChooser ourChooser = new JFileChooser();
    private String filePath = "";
    private int channel = 1;

    JButton openButton = new JButton("Open");
    private String openTip = "Open a sound file";
    JTextField channelField = new JTextField("1", 2);
    private String channelTip = "The channel to read, from 1";
    JButton rereadButton = new JButton("Reread");
    private String rereadTip = "Read the same file again";
    JButton showInfoButton = new JButton("Show info");
    private String showInfoTip = "Show what the file holds";
    private JLabel pathLabel = new JLabel(" ");

    void initAnalyPanelReadFile(AnalysisParameters a, FRTmain gui) {
        analysisParams = a;
        ourGUI = gui;
        openButton.setToolTipText(openTip);
        channelField.setToolTipText(channelTip);
        rereadButton.setToolTipText(rereadTip);
        showInfoButton.setToolTipText(showInfoTip);
        // Reread starts disabled because there is no path to reread yet.
        rereadButton.setEnabled(false);

        JPanel readPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        readPanel1.add(openButton);
        readPanel1.add(new JLabel("Channel:"));
        readPanel1.add(channelField);
        readPanel1.add(rereadButton);
        readPanel1.add(showInfoButton);
        JPanel readPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        readPanel2.add(pathLabel);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(new TitledBorder(analysisParams.getPanelsBorder(), "Read file", TitledBorder.LEFT, TitledBorder.TOP));
        add(readPanel1);
        add(readPanel2);

        openButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (ourChooser.showOpenDialog(ourGUI) == JFileChooser.APPROVE_OPTION) {
                    readFile(ourChooser.getSelectedFile().getPath());
                }
            }
        });
        rereadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Rereads the last path that read without errors, with the channel as it is now.
                readFile(filePath);
            }
        });
        showInfoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The info is built from the kept path and the wave as it is held now.
                analysisParams.showInfoWindow(new FileInfo(filePath, ourRawWave));
            }
        });
        channelField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent f) {
                // A new channel takes effect only at the next read; the wave already held isn't
                // reread.
                channel = Utils.parseCount(channelField, channelField, "Channel", channel);
            }
        });
    }

    /** Read a sound file: clear the old analysis, read the channel, set up the new analysis
     *
     * @return The number of errors
     */
    int readFile(String path) {
        // The old analysis is cleared before the read, so even a failed read leaves the old
        // analysis cleared.
        analysisParams.openFileActions();
        int errors = ourRawWave.readFile(path, channel);
        if (errors == 0) {
            // A failed read keeps the previous path, so Reread retries the last file that read
            // well.
            filePath = path;
        }
        // The post-read logic gets the error count, so it can tell a failed read from a good one.
        analysisParams.postNewLogic(errors);
        return errors;
    }

    /** Show the path of the file read */
    void updateFilePath() { pathLabel.setText(filePath); }

    String getFilePath() { return filePath; }

    RawWave getRawWave() { return ourRawWave; }

    int getChannel() { return channel; }

    /**
     * Setting the field text as well keeps the field and the value in agreement; nothing is read
     * until the next Open or Reread.
     */
    void setChannel(int c) {
        channel = c;
        channelField.setText(String.valueOf(c));
    }

    void enDisableReread(boolean e) { rereadButton.setEnabled(e); }

    void enDisableShowInfo(boolean e) { showInfoButton.setEnabled(e); }

    void enDisableOpenFile(boolean e) { openButton.setEnabled(e); }
}
