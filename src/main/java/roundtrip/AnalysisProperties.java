package roundtrip;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import javax.swing.JOptionPane;

/** Methods to read and write a java Properties file */
class AnalysisProperties {
    
    /**
     * One Properties table serves both reading and writing, so a write after a read also stores
     * keys that were loaded and not changed.
     */
    private Properties ourProperties = new Properties();
    private FRTmain ourGUI;
    private BufferedWriter ourBuffer;
    
    /**
     * Keys in the file are the constant names from toString. Renaming a constant means existing
     * files no longer supply that value, and the getters return their defaults.
     */
    enum Name {
        INPUT_FILE, TIMESTAMP, CHANNEL, SHOW_DECAY, SHOW_SPECTRUM, SHOW_PHASE, SHOW_NOTES,
        TEMPERAMENT, FREQ_OF_A, SHOW_HARMONICS, HARMONICS_FROM, SHOW_INPUT, SHOW_WINDOW,
        SHOW_FRAMES, SHOW_ORIGINAL, SHOW_FINAL, PLAY_FROM_START, PLAY_FROM_MARK1,
        PLAY_FROM_MARK2, PLAY_TO_MARK1, PLAY_TO_MARK2, PLAY_TO_END, PLAY_LOOP,
        PLAY_LOOP_TIMES, PLAY_VOLUME, DECAY_SPAN, DECAY_AVG, DECAY_LIN,
        FT_WINDOW_FUNCTION, GAUSSIAN_SIGMA, DOLPH_DB, KAISER_ALPHA, TUKEY_ALPHA,
        EXPONENTIAL_TAU, RV1RANK, RV2RANK, RV3RANK, RV2SIDELOBE, FT_DFT_FFT_CZT,
        FT_ZERO_PAD, FT_CZT_FO, FT_CZT_FN, FT_CZT_DF, FT_FILTER_DC,
        FT_LIN_LOGFS_LOGREL, FT_SINGLE_AVG_STFT, FT_FRAMES, FT_STEP, INTERP_START_BIN,
        INTERP_N_PEAKS, INTERP_N_SKIP, INTERP_THRESHOLD, INTERP_BIN_LIST,
        INTERP_METHOD, MARK1_INPUT_SAMPLE, MARK2_INPUT_SAMPLE, INPUT_YMAG, INPUT_XMAG,
        INPUT_PAN, SPECTRUM_YMAG, SPECTRUM_XMAG, SPECTRUM_PAN, MARK1_DECAY_SAMPLE,
        MARK2_DECAY_SAMPLE, DECAY_YMAG, DECAY_XMAG, DECAY_PAN, ZOOM_SYNC, MARK_SYNC,
        STFT_SPEED
    }
    
    /** Constructor, associate the main GUI
     * 
     * @param mainGUI The main GUI
     */
    AnalysisProperties(FRTmain mainGUI) {
        ourGUI = mainGUI;
    }
    
    /** Read the payload from the file and load it into our properties list
     * 
     * @param inFile The file to load from
     */
    void readFromFile(String inFile) {
        try (InputStream in = Files.newInputStream(Paths.get(inFile))) {
            // load adds to the existing table, so keys missing from the file keep any values
            // already set.
            ourProperties.load(in);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(ourGUI, "Properties File: IO Exception opening or reading properties file.");
        }
    }
    
    /** Set the BufferedWriter used for properties writing */
    void openWriteFile (BufferedWriter outFile) {
        // Must be called before each writeFile. writeFile closes this writer, so a fresh one is
        // needed for every write.
        ourBuffer = outFile;
    }
    
    /** Write our properties list to the file passed by openWriteFile */
    void writeFile() {
        try (BufferedWriter out = ourBuffer) {
            // The header comment records the program version, then the writer is flushed and
            // closed, also when writing fails.
            ourProperties.store(out, "Written by FRT version " + ourGUI.getProgramVersion());
            out.flush();
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(ourGUI, "Properties File: IO Exception opening or writing roperties file.");
        }
    }
    
    /** Set a string property by its Name
     * 
     * @param name The name of the property (key)
     * @param value The value of the property
     */
    void setStringProperty(Name name, String value) {
        ourProperties.setProperty(name.toString(), value);
    }
    
    /** Get a string property by its Name
     * 
     * @param name The name of the property (key)
     * @return The property value as a string
     */
    String getStringProperty(Name name) {
        return(ourProperties.getProperty(name.toString()));
    }
    
    /** Set a double property by its Name
     * 
     * @param name The name of the property (key)
     * @param value The value of the property
     */
    void setDoubleProperty(Name name, double value) {
        ourProperties.setProperty(name.toString(), String.valueOf(value));
    }
    
    /** Get a double property by its Name
     * 
     * @param name The name of the property (key)
     * @return The property value as a double
     */
    double getDoubleProperty(Name name) {
        
        // A null name, a missing key and an unparsable value all yield 0.0, so callers cannot tell
        // them from a stored zero.
        if (name == null) {
            return(0.0);
        }

        String valueString = ourProperties.getProperty(name.toString());
        if (valueString == null) {
            return(0.0);
        }
        
        double value = 0.0;
        try {
            value = Double.parseDouble(valueString);
        } catch (NumberFormatException n) {
            // After the dialog the method still returns 0.0.
            JOptionPane.showMessageDialog(ourGUI, "Invalid number in properties Name " + name + " value " + valueString);
        }
        return(value);
    }
    
    /** Set an int property by its Name
     * 
     * @param name The name of the property (key)
     * @param value The value of the property
     */
    void setIntProperty(Name name, int value) {
        ourProperties.setProperty(name.toString(), String.valueOf(value));
    }
    
    /** Get an int property by its Name
     * 
     * @param name The name of the property (key)
     * @return The property value as a int
     */
    int getIntProperty(Name name) {
        
        // A null name, a missing key and an unparsable value all yield 0. The dialog only reports
        // the bad value.
        if (name == null) {
            return(0);
        }
        
        String valueString = ourProperties.getProperty(name.toString());
        if (valueString == null) {
            return(0);
        }
        
        int value = 0;
        try {
            value = Integer.parseInt(valueString);
        } catch (NumberFormatException n) {
            JOptionPane.showMessageDialog(ourGUI, "Invalid number in properties Name " + name + " value " + valueString);
        }
        return(value);
    }
    
    /** Set a boolean property by its Name
     * 
     * @param name The name of the property (key)
     * @param value The value of the property
     */
    void setBooleanProperty(Name name, boolean value) {
        // Stored as exact lowercase text to match the check in getBooleanProperty.
        ourProperties.setProperty(name.toString(), value ? "true" : "false");
    }
    
    /** Get a boolean property by its Name
     * 
     * @param name The name of the property (key)
     * @return The property value as a boolean
     */
    boolean getBooleanProperty(Name name) {
        
        if (name == null) {
            return(false);
        }
        
        String valueString = ourProperties.getProperty(name.toString());
        if (valueString == null) {
            return(false);
        }
        
        // The check is case-sensitive, but Boolean.parseBoolean ignores case. So "TRUE" shows the
        // dialog yet returns true, and any other text returns false.
        if (!valueString.equals("true") && !valueString.equals("false")) {
            JOptionPane.showMessageDialog(ourGUI, "Invalid boolean value in properties Name " + name + " value " + valueString);
        }
        return(Boolean.parseBoolean(valueString));
    }
}
