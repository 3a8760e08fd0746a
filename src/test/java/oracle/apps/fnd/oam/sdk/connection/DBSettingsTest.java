/*
 * Checks that DBSettings.load reads key=value files, keeps earlier keys when a later file leaves
 * them out, and reports unreadable paths with false.
 */
package oracle.apps.fnd.oam.sdk.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class DBSettingsTest
{
    /**
     * Writes the text to a temporary .dbc file, which is removed when the JVM exits, and returns
     * its path.
     */
    private static String write(String text) throws Exception
    {
        File lFile = File.createTempFile("settings", ".dbc");
        lFile.deleteOnExit();
        Files.write(lFile.toPath(), text.getBytes("ISO-8859-1"));
        return lFile.getPath();
    }

    @Test
    public void loadTrimsValuesAndLaterFileOverwrites() throws Exception
    {
        DBSettings lSettings = new DBSettings();
        assertTrue(lSettings.load(write("DB_HOST = db1  \nDB_PORT=1521\nFNDNAM=APPS\n")));
        // The second file sets only DB_HOST, so db2 replaces db1 while DB_PORT 1521 and FNDNAM
        // APPS remain from the first.
        assertTrue(lSettings.load(write("DB_HOST=db2\n")));
        assertEquals("db2", lSettings.getDBHost());
        assertEquals("1521", lSettings.getDBPort());
        assertEquals("APPS", lSettings.getFndnam());
    }

    @Test
    public void loadRefusesNullAndMissingFile()
    {
        DBSettings lSettings = new DBSettings();
        // Both a null path and a file that doesn't exist yield false rather than an exception.
        assertFalse(lSettings.load(null));
        assertFalse(lSettings.load(new File("no-such-dir", "missing.dbc").getPath()));
    }
}
