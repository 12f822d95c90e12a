/*
 * Talks to the leaderboard web service over HTTP. fetchMidn reads a device id from the MIDN_URL
 * address into the static midn, and submitScore and fetchScoreBoard send it with the gameid
 * property to LEADERBOARD_URL. Outcomes come back in the static message string, and for the
 * scoreboard also in rows, rowCount and entries, which the score screen draws. Each request keeps
 * its connection and stream in shared fields, so requests must not overlap on one instance.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

import main.DmdMIDlet;

public final class LeaderboardClient
{
    public String         action              = null;
    public String[]       rows                = null;
    /**
     * Shared outcome text read by the score screen: a sentence after submitScore or a failed
     * request, and YES or NO from parseRows after a parsed scoreboard.
     */
    public static String  message             = "";
    public InputStream    inputStream         = null;
    public HttpConnection connection          = null;
    public String         status;
    /**
     * Copy of message after a scoreboard parse; entries are filled only when it is YES.
     */
    public String         resultCode          = null;
    /**
     * One holder per score-table place, created in the constructor so fetchScoreBoard can assign
     * text and count directly.
     */
    public TextHolder[]   entries             = new TextHolder[ScoreScreen.maxScores];
    /**
     * Number of '#'-delimited rows found by the last parseRows call.
     */
    public int            rowCount;
    /**
     * Device id from fetchMidn, sent as-is in both query strings; null before the first fetch.
     */
    public static String  midn;
    
    
    public LeaderboardClient(final GameState game)
    {
        for (byte ii = 0; ii < ScoreScreen.maxScores; ii++)
        {
            this.entries[ii] = new TextHolder();
        }
    }
    
    
    /**
     * Sends name and score as a SubmitScore request and turns the reply into a top-ten sentence in
     * message; name is percent-encoded by encode, score goes in as given.
     */
    public final void submitScore(final String name, final String score)
    {
        this.action = "SubmitScore";
        
        final String deviceId = LeaderboardClient.midn;
        final String gameId = DmdMIDlet.instance.getAppProperty("gameid");
        String url;
        final String urlLb = DmdMIDlet.instance.getAppProperty("LEADERBOARD_URL");
        url = urlLb + "?ac=" + this.action + "&midn=" + deviceId + "&gameid=" + gameId + "&name=" + LeaderboardClient.encode(name) + "&score=" + score;
        final String domain = url;
        try
        {
            if ((!domain.startsWith("http://")) && (!domain.startsWith("https://")))
            {
                url = "http://" + domain;
            }
            this.connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
            final HttpConnection pgUrl = this.connection;
            
            System.out.println("httpConnect done " + pgUrl);
        }
        catch (final Exception ex)
        {
            // Any failure while opening, including a non-HTTP connection failing the cast, ends
            // the call before any read.
            this.status = ex.getMessage();
            LeaderboardClient.message = "Connection failed. Please try again later.";
            System.out.println(ex);
            ex.printStackTrace();
            return;
        }
        try
        {
            InputConnection input = null;
            
            System.out.println("conn.getResponseCode() " + this.connection.getResponseMessage());
            if (this.connection.getResponseCode() == HttpConnection.HTTP_OK)
            {
                
                input = (InputConnection) this.connection;
                this.inputStream = input.openInputStream();
                int offset = 0;
                final byte[] data = new byte[128];
                int read;
                // read may return fewer bytes than asked, so offset accumulates until 128 bytes
                // are in or the stream ends; anything past 128 bytes is not read.
                for (; offset < 128; offset += read)
                {
                    read = this.inputStream.read(data, offset, 128 - offset);
                    if (read < 0)
                    {
                        break;
                    }
                }
                this.inputStream.close();
                final String reply = new String(data, 0, offset);
                // Any reply that does not contain NO counts as a top-ten place.
                if (reply.indexOf("NO") == -1)
                {
                    LeaderboardClient.message = "You are among the top 10 Scoreres.";
                }
                else
                {
                    LeaderboardClient.message = "You are not among the top 10 Scoreres.";
                }
            }
            else
            {
                this.status = "Response Not ok";
                LeaderboardClient.message = "Connection failed, Please try again later.";
            }
            ((Connection) this.connection).close();
        }
        catch (final IOException ex)
        {
            LeaderboardClient.message = "Connection failed. Please try again later.";
        }
        finally
        {
            // Runs on every path, nulling each field after closing it so the next request starts
            // from null fields.
            try
            {
                if (this.inputStream != null)
                {
                    this.inputStream.close();
                    this.inputStream = null;
                }
            }
            catch (final IOException ex)
            {
                this.status = ex.getMessage();
            }
            try
            {
                if (this.connection != null)
                {
                    ((Connection) this.connection).close();
                    this.connection = null;
                }
            }
            catch (final IOException ex)
            {
                // nothing left to release
            }
        }
    }
    
    
    /**
     * Fetches the device id from the MIDN_URL address, reading the reply byte by byte and keeping
     * the text after its first space, trimmed, in midn; an empty reply sets midn to the empty
     * string.
     */
    public final void fetchMidn()
    {
        String url = DmdMIDlet.instance.getAppProperty("MIDN_URL");
        final String cmd = url;
        try
        {
            if ((!cmd.startsWith("http://")) && (!cmd.startsWith("https://")))
            {
                url = "http://" + cmd;
            }
            this.connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
            this.status = "conn created";
        }
        catch (final Exception ex)
        {
            LeaderboardClient.message = "Connection Error.";
            return;
        }
        try
        {
            InputConnection input = null;
            int offset = 0;
            final byte[] data = new byte[128];
            // The status code is not tested; the body is read whatever the status.
            this.connection.getResponseCode();
            input = (InputConnection) this.connection;
            this.inputStream = input.openInputStream();
            // The byte cast keeps -1 as the end marker, so a 0xFF byte in the reply also stops the
            // loop.
            byte value = (byte)this.inputStream.read();
            data[0] = value;
            // data holds 128 bytes and does not grow; a longer reply throws an index exception,
            // which the generic catch turns into Connection Error.
            while (value != -1)
            {
                data[offset++] = value;
                value = (byte)this.inputStream.read();
                this.status += value;
            }
            this.inputStream.close();
            final String reply = new String(data, 0, offset);
            if ((reply.equals("") == false) && (reply.length() > 0))
            {
                // Example: the reply "ID 4711" gives midn "4711"; with no space indexOf returns
                // -1, so the whole trimmed reply is kept.
                LeaderboardClient.midn = reply;
                // the id follows the first space of the reply
                LeaderboardClient.midn = reply.substring(reply.indexOf(' ') + 1, reply.length()).trim();
            }
            else
            {
                LeaderboardClient.midn = "";
            }
        }
        catch (final IOException ex)
        {
            LeaderboardClient.message = "Connection Error.";
        }
        catch (final Exception ex)
        {
            LeaderboardClient.message = "Connection Error.";
        }
        finally
        {
            this.release();
        }
    }
    
    
    /**
     * Requests the ScoreBoard list for the stored midn and the gameid property, reads the whole
     * reply, splits it with parseRows and, when that yields YES, copies up to maxScores name and
     * score pairs into entries.
     */
    public final void fetchScoreBoard()
    {
        String gameId = null;
        this.action = "ScoreBoard";
        this.status = "getting midn n gameid";
        // This property value is discarded; the URL takes the static midn filled by fetchMidn.
        DmdMIDlet.instance.getAppProperty("midn");
        gameId = DmdMIDlet.instance.getAppProperty("gameid");
        this.status = "midn n gameid set";
        final String urlLb = DmdMIDlet.instance.getAppProperty("LEADERBOARD_URL");
        String url = urlLb + "?ac=" + this.action + "&midn=" + LeaderboardClient.midn + "&gameid=" + gameId;
        System.out.println("url..." + url);
        final String domain = url;
        try
        {
            if ((!domain.startsWith("http://")) && (!domain.startsWith("https://")))
            {
                url = "http://" + domain;
            }
            this.connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
            this.status = "conn created";
        }
        catch (final Exception ex)
        {
            LeaderboardClient.message = "Connection Error.";
            return;
        }
        try
        {
            InputConnection input = null;
            int offset = 0;
            byte[] data = new byte[256];
            
            this.connection.getResponseCode();
            input = (InputConnection) this.connection;
            this.inputStream = input.openInputStream();
            byte value = (byte)this.inputStream.read();
            data[0] = value;
            while (value != -1)
            {
                // Doubles the buffer whenever it is full, 256 then 512 then 1024 bytes, so a reply
                // of any length fits.
                if (offset == data.length)
                {
                    final byte[] bigger = new byte[offset << 1];
                    System.arraycopy(data, 0, bigger, 0, offset);
                    data = bigger;
                }
                data[offset++] = value;
                value = (byte)this.inputStream.read();
                this.status += value;
            }
            this.inputStream.close();
            final String pos = new String(data, 0, offset);
            // message becomes parseRows' result, or Connection Error if parsing throws; the
            // finally block copies it into resultCode either way.
            LeaderboardClient.message = "";
            try
            {
                LeaderboardClient.message = this.parseRows(pos);
            }
            catch (final Exception ex)
            {
                LeaderboardClient.message = "Connection Error.";
            }
            finally
            {
                this.resultCode = LeaderboardClient.message;
            }
        }
        catch (final IOException ex)
        {
            LeaderboardClient.message = "Connection Error.";
        }
        catch (final Exception ex)
        {
            LeaderboardClient.message = "Connection Error.";
        }
        finally
        {
            this.release();
        }
        // rows is null when the reply was empty, as parseRows then allocates no array.
        if (this.rows == null)
        {
            return;
        }
        if (this.resultCode.equals("YES"))
        {
            int z = this.rows.length;
            if (z >= ScoreScreen.maxScores)
            {
                z = ScoreScreen.maxScores;
            }
            for (int ii = 0; ii < z; ii++)
            {
                final String str = this.rows[ii];
                // Row slots past the last parsed row are null; copying stops there, and the score
                // screen draws only up to rowCount.
                if (str == null)
                {
                    return;
                }
                // each row is "name,score"
                this.entries[ii].text = str.substring(0, str.indexOf(",")).trim();
                // Example: the row "ANNA, 1200" gives text ANNA and count 1200; a row with no
                // comma or a non-numeric score throws out of this method.
                this.entries[ii].count = Integer.parseInt(str.substring(str.indexOf(",") + 1, str.length()).trim());
            }
        }
        else
        {
            return;
        }
    }
    
    
    // Closes the reply's stream and the connection, whichever is still open.
    private void release()
    {
        try
        {
            if (this.inputStream != null)
            {
                this.inputStream.close();
                this.inputStream = null;
            }
            if (this.connection != null)
            {
                ((Connection) this.connection).close();
                this.connection = null;
            }
        }
        catch (final IOException ex)
        {
            this.status = ex.getMessage();
        }
    }
    
    
    // A query value: letters and digits as they are, any other character as %XX.
    private static String encode(final String text)
    {
        final StringBuffer out = new StringBuffer();
        for (int ii = 0; ii < text.length(); ii++)
        {
            final char c = text.charAt(ii);
            if (Character.isDigit(c) || Character.isLowerCase(c) || Character.isUpperCase(c))
            {
                out.append(c);
            }
            else
            {
                // OR-ing 0x100 forces at least three hex digits, and dropping the first leaves two
                // for a byte value: a comma (0x2C) gives 12c, so %2c is appended.
                out.append('%').append(Integer.toHexString(0x100 | c).substring(1));
            }
        }
        return out.toString();
    }
    
    
    /**
     * Splits a reply on '#': text before the first '#' is skipped, each span between two marks
     * becomes one trimmed row, and text after the last mark is dropped. Sets rowCount and returns
     * YES for any non-empty reply, NO for an empty one.
     */
    private String parseRows(final String reply)
    {
        String parse = null;
        String url = null;
        int beg = 0;
        int end = 0;
        int tmp = 0;
        this.resultCode = null;
        this.rows = null;
        url = reply;
        // Example: "OK#A,10#B,5#" starts beg at 3 and yields rows "A,10" and "B,5" with rowCount
        // 2; a reply with no '#' yields no rows but still YES.
        beg = reply.indexOf("#") + 1;
        end = url.length();
        this.rowCount = 0;
        if (end > 0)
        {
            try
            {
                // Ten places; an eleventh row makes the store at index 10 throw, the catch's store
                // at the same index throws again, and the exception leaves this method.
                this.rows = new String[10];
                for (tmp = 0; tmp < end; tmp++)
                {
                    if (url.indexOf('#', beg) == -1)
                    {
                        break;
                    }
                    final int found = url.indexOf('#', beg);
                    this.rows[tmp] = url.substring(beg, found).trim();
                    // A stored row contains no '#', so appending it to url leaves unchanged the
                    // marks that later searches find.
                    url += this.rows[tmp];
                    beg = found + 1;
                    this.rowCount++;
                }
                parse = "YES";
            }
            catch (final Exception ex)
            {
                this.rows[tmp] = url.substring(beg).trim();
                parse = "YES";
            }
        }
        else
        {
            parse = "NO";
        }
        return parse;
    }
}
