package de.lorberex.vdv.ion.security.info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * The LogMessage class is implemented to support storing information in a
 * defined order.
 * </p>
 * 
 */
public final class LogMessage {

    /**
     * index is being used to store the keys by position in the log message.
     */
    private List<String> logIndex = new ArrayList<String>();

    /**
     * store each single log message possible associated with each key
     */
    private Map<Integer, StringBuilder> logInfo = new HashMap<Integer, StringBuilder>();

    /**
     * stores the heading of this message
     */
    private final String heading;
    
    /**
     * Creates a new LogMessage with no underline
     * @param heading heading for this message
     */
    public LogMessage(String heading) {
        this.heading = heading;
    }

    /**
     * Creates a new LogMessage with or without adding an underline to the heading
     * @param heading heading for this message
     * @param underlined whether to underline the heading
     */
    public LogMessage(String heading, boolean underlined) {
        if (underlined) {
            this.heading = heading + "\n----------------------------";
        } else {
            this.heading = heading;
        }
    }
    
    /**
     * Gets the StringBuilder with the given key
     * @param infoKey key (label) to use
     * @return StringBuilder with the given key
     */
    public StringBuilder get(String infoKey) {
        if (logIndex.contains(infoKey)) {
            return logInfo.get(logIndex.indexOf(infoKey));
        }
        return null;
    }

    /**
     * Adds a label and returns a StringBuilder
     * @param infoKey key (label) to use
     * @return StringBuilder to add information to
     */
    public StringBuilder put(String infoKey) {
        if (!logIndex.contains(infoKey)) {
            Integer index = logIndex.size();
            logIndex.add(index, infoKey);
            logInfo.put(index, new StringBuilder());
        }
        return get(infoKey);
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(heading);
        for (int i = 0; i < logIndex.size(); i++) {
        	String infoKey = logIndex.get(i);
        	StringBuilder b = logInfo.get(i);
            if (b.length() > 0) {
                buffer.append("\n");
                buffer.append(infoKey);
                buffer.append(": ");
                buffer.append(b);
            }
        }
        buffer.append("\n--------------------------------------");
        return buffer.toString();
    }
}
