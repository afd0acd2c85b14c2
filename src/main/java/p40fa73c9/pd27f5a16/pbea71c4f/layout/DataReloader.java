/*
 * Refreshes a media catalogue from a server API on background threads and saves it to the local
 * database. A coordinator starts a program-guide download and, unless only the guide is wanted,
 * six catalogue downloads (live streams, series, movie categories, movie streams, series
 * categories and live categories), all on one cached thread pool. It polls every 100 ms and queues
 * each finished download once. It then runs one store task at a time, which parses the downloaded
 * text and writes it to the database. All tasks share BaseLoadTask, which builds request URLs from
 * the user's host, ports and protocol and makes up to four attempts. When everything is done, the
 * coordinator reports through the response handler, stops the pool and records the reload time.
 */
package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.mivitia.smv.utility.Constants;

import app.media.player.R;
import app.media.player.AsyncHelperResponse;
import tv.player.app.series.model.SeriesHeader;
import tv.player.app.vod.model.Category;

import util.text.StringDecoder;

public class DataReloader {

    public DataReloader(){}

    /**
     * Starts a full reload (the guide plus all six catalogue sections) on a new thread and returns
     * at once. Progress and completion are reported only through mAsyncHelperResponse. seriesId
     * becomes the id given to every task, where -1 means no category filter.
     */
    public void newCachedThreadPool(Context context, User user, int seriesId, int rootId,AsyncHelperResponse mAsyncHelperResponse) {
        Thread t = new Thread(new ReloadCoordinator(context,user,seriesId,rootId,mAsyncHelperResponse, false));
        t.start();
    }

    /**
     * Same as the other overload, but doEPG is passed on as justEPG, so true downloads and stores
     * only the program guide.
     */
    public void newCachedThreadPool(Context context, User user, int seriesId, int rootId,AsyncHelperResponse mAsyncHelperResponse, boolean doEPG) {
        Thread t = new Thread(new ReloadCoordinator(context,user,seriesId,rootId,mAsyncHelperResponse, doEPG));
        t.start();
    }

    /**
     * Runs on its own thread and owns the pool, the queue of finished downloads and the single
     * running store task. All state is local to run, so one instance serves one reload.
     */
    class ReloadCoordinator implements Runnable {
        private Context context = null;
        private User user = null;
        /**
         * Copied into every task; the URL builder appends it as a category filter unless it is -1,
         * and uses it directly as the item id for the info and catch-up actions.
         */
        private int id = -1;
        private int rootID = -1;
        private AsyncHelperResponse responseHandler = null;
        /**
         * When true, t2 to t7 are never created and stay null, so only the guide is downloaded and
         * stored.
         */
        private boolean justEPG = false;

        ReloadCoordinator(Context context, User user, int id, int rootID, AsyncHelperResponse responseHandler, boolean justEPG){
            this.context = context;
            this.user = user;
            this.id = id;
            this.rootID = rootID;
            this.responseHandler = responseHandler;
            this.justEPG = justEPG;
        }

        /**
         * Gives a download task the user, context and id it needs to build its URL. The response
         * handler is not set here, so fetchers never post updates; only store tasks get it.
         */
        private void setVariables(BaseLoadTask task){
            task.setUser(user);
            task.setContext(context);
            task.setId(id);
        }


        @Override
        public void run() {
            VodDatabase vodDatabase = new VodDatabase();
            // Removes any earlier config_check entry before the new one is stored. The new value
            // is the domain resource string after StringDecoder and PlayerUtils.MashString,
            // Base64-encoded. Line breaks are stripped because Base64.DEFAULT wraps long output
            // and ends it with a newline.
            vodDatabase.removeConfigItem("config_check");
            vodDatabase.storeConfigItem("config_check", new String(Base64.encode(PlayerUtils.MashString(StringDecoder.decryptString(context.getResources().getString(R.string.domain))).getBytes(),Base64.DEFAULT)).trim().replaceAll("\n",""));

            // Start time of the whole reload; the seconds elapsed are logged once the polling loop
            // ends.
            GregorianCalendar c = new GregorianCalendar();

            // A cached pool adds threads on demand, so all seven downloads and the later store
            // tasks can run at the same time without a fixed thread limit.
            ExecutorService executor = Executors.newCachedThreadPool();
            // The guide download is started in every mode, so t1 is never null and the loop
            // condition can test it directly.
            EpgFetcher t1 = new EpgFetcher();
            setVariables(t1);
            executor.execute(t1);

            // These stay null in guide-only mode. The loop condition tests each for null, and the
            // queueing block below is skipped entirely by the justEPG check.
            LiveStreamsFetcher t2 = null;
            SeriesFetcher t3 = null;
            VodCategoriesFetcher t4 = null;
            VodStreamsFetcher t5 = null;
            SeriesCategoriesFetcher t6 = null;
            TvCategoriesFetcher t7 = null;

            if(!justEPG) {
                t2 = new LiveStreamsFetcher();
                setVariables(t2);
                executor.execute(t2);

                t3 = new SeriesFetcher();
                setVariables(t3);
                executor.execute(t3);

                t4 = new VodCategoriesFetcher();
                setVariables(t4);
                executor.execute(t4);

                t5 = new VodStreamsFetcher();
                setVariables(t5);
                executor.execute(t5);

                t6 = new SeriesCategoriesFetcher();
                setVariables(t6);
                executor.execute(t6);

                t7 = new TvCategoriesFetcher();
                setVariables(t7);
                executor.execute(t7);
            }

            // Labels of downloads that have finished and wait to be stored, in the order polling
            // found them; removeFirst makes it first in, first out.
            LinkedList<String> toProcess = new LinkedList<String>();

            // The store task currently running, or null before the first one starts; a new one is
            // started only when this one reports finished.
            BaseLoadTask t = null;

            // Poll the downloads and hand each finished one to its store task, running one store task at a time.
            while(!t1.isFinished() || ((t2 != null && !t2.isFinished()) || (t3 != null && !t3.isFinished()) || (t4 != null && !t4.isFinished()) || (t5 != null && !t5.isFinished()) || (t6 != null && !t6.isFinished()) || (t7 != null && !t7.isFinished())) || toProcess.size() > 0 || (t != null && !t.isFinished())) {
                try {
                    Thread.sleep(100);
                    // The queued flag makes sure each finished download is added once, even though
                    // it stays finished on every later poll. A failed download also sets finished,
                    // so it is queued too, with its data still null.
                    if(t1.isFinished() && !t1.isQueued()) {
                        t1.setQueued(true);
                        toProcess.add("t1");
                    }

                    // Guarded because t2 to t7 are null in guide-only mode and would throw here.
                    if(!justEPG) {

                        if (t2.isFinished() && !t2.isQueued()) {
                            t2.setQueued(true);
                            toProcess.add("t2");
                        }

                        if (t3.isFinished() && !t3.isQueued()) {
                            t3.setQueued(true);
                            toProcess.add("t3");
                        }

                        if (t4.isFinished() && !t4.isQueued()) {
                            t4.setQueued(true);
                            toProcess.add("t4");
                        }

                        if (t5.isFinished() && !t5.isQueued()) {
                            t5.setQueued(true);
                            toProcess.add("t5");
                        }

                        if (t6.isFinished() && !t6.isQueued()) {
                            t6.setQueued(true);
                            toProcess.add("t6");
                        }

                        if (t7.isFinished() && !t7.isQueued()) {
                            t7.setQueued(true);
                            toProcess.add("t7");
                        }
                    }

                    // Starts the next store task only when none is running or the last one
                    // finished. For example, if t2 and t4 both finish before one poll, t2 is added
                    // first because it is checked first, so it is stored first and t4 waits for it
                    // to finish.
                    if(toProcess.size() > 0 && (t == null || t.isFinished())) {
                        String process = toProcess.removeFirst();
                        if (process.equals("t1")) {
                            Log.d("PROCESSING", "t1");
                            // Needs no data field: it reads the epg.txt file that EpgFetcher left
                            // in the app's private storage.
                            t = new EpgReloader();
                            t.setUser(user);
                            t.setContext(context);
                            t.setId(id);
                            t.setAsynchHelperResponse(responseHandler);
                            executor.execute((Runnable) t);
                        } else if (process.equals("t2")) {
                            Log.d("PROCESSING", "t2");
                            // The downloaded text is handed over through the public data field
                            // before execute, which makes it visible to the pool thread. If the
                            // download failed, null is handed over and the store task's own catch
                            // absorbs the resulting error.
                            t = new LiveStreamsStore();
                            t.setUser(user);
                            t.setContext(context);
                            t.setId(id);
                            ((LiveStreamsStore) t).data = t2.data;
                            t.setAsynchHelperResponse(responseHandler);
                            executor.execute((Runnable) t);
                        } else if (process.equals("t3")) {
                            Log.d("PROCESSING","t3");
                            t = new SeriesStore();
                            t.setUser(user);
                            t.setContext(context);
                            t.setId(id);
                            ((SeriesStore) t).data = t3.data;
                            t.setAsynchHelperResponse(responseHandler);
                            executor.execute((Runnable) t);
                        } else if (process.equals("t4")) {
                            Log.d("PROCESSING","t4");
                            t = new VodCategoriesStore();
                            t.setUser(user);
                            t.setContext(context);
                            t.setId(id);
                            ((VodCategoriesStore) t).data = t4.data;
                            t.setAsynchHelperResponse(responseHandler);
                            executor.execute((Runnable) t);
                        } else if (process.equals("t5")) {
                            Log.d("PROCESSING","t5");
                            t = new VodStreamsStore();
                            t.setUser(user);
                            t.setContext(context);
                            t.setId(id);
                            ((VodStreamsStore) t).data = t5.data;
                            t.setAsynchHelperResponse(responseHandler);
                            executor.execute((Runnable) t);
                        } else if (process.equals("t6")) {
                            Log.d("PROCESSING","t6");
                            t = new SeriesCategoriesStore();
                            t.setUser(user);
                            t.setContext(context);
                            t.setId(id);
                            ((SeriesCategoriesStore) t).data = t6.data;
                            t.setAsynchHelperResponse(responseHandler);
                            executor.execute((Runnable) t);
                        } else if (process.equals("t7")) {
                            Log.d("PROCESSING","t7");
                            t = new LiveCategoriesStore();
                            t.setUser(user);
                            t.setContext(context);
                            t.setId(id);
                            ((LiveCategoriesStore) t).data = t7.data;
                            t.setAsynchHelperResponse(responseHandler);
                            executor.execute((Runnable) t);
                        }
                    }
                } catch (Exception e1) {
                }
            }

            // Reached only when every started download has finished, the queue is empty and the
            // last store task has set finished.
            Log.d("RELOAD COMPLETE","*** Data reload completed**");
            GregorianCalendar endC = new GregorianCalendar();
            // Whole seconds through integer division; for example, 95 400 ms gives 95.
            long totalTime = (endC.getTimeInMillis() - c.getTimeInMillis())/1000;
            Log.d("RELOAD TIME",String.format("[%s]",totalTime));
            // The final update passes true, while the per-section updates from store tasks pass
            // false.
            responseHandler.postUpdate("Data reloaded",true);

            // By this point every submitted task has finished, so this only releases the pool's
            // idle threads.
            executor.shutdownNow();

            VodDatabase db = new VodDatabase();
            db.setUser(user);
            // Records when this reload ended, in the format produced by sortDateTime, under the
            // LPDATE config key.
            db.storeConfigItem("LPDATE",db.sortDateTime(new Date()));

            // Drops references to the context, user and handler so this finished runnable keeps
            // none of them alive.
            this.context = null;
            this.user = null;
            this.responseHandler = null;
        }
    }

    /**
     * Base for both download and store tasks. It holds the inputs set by the coordinator and a
     * finished flag that each subclass sets at the end of run, which the coordinator polls from
     * another thread. It also contains the URL building, retry logic and guide loaders.
     */
    class BaseLoadTask {

        protected User user = null;
        protected Context context = null;
        protected int id;
        protected AsyncHelperResponse responseHandler = null;
        /**
         * Set only by subclasses when their run ends, whether it succeeded or not; the
         * coordinator's loop cannot end while a started task leaves it false.
         */
        protected boolean finished = false;
        /**
         * Used only by the coordinator to record that this task's result has already been put in
         * its queue.
         */
        private boolean queued = false;

        public void setUser(User user){
            this.user = user;
        }

        public void setContext(Context context){
            this.context = context;
        }

        public void setId(int id){
            this.id = id;
        }

        public void setAsynchHelperResponse(AsyncHelperResponse responseHandler){
            this.responseHandler = responseHandler;
        }

        public boolean isFinished(){
            return finished;
        }

        public boolean isQueued(){
            return queued;
        }

        public void setQueued(Boolean queued){
            this.queued = queued;
        }

        private String getHttp() {
            if(user!=null) {
                if(user.getPort() != null) {
                    return String.format("http://%1$s:%2$s/", user.getUrl(), user.getPort());
                } else {
                    return String.format("http://%1$s/", user.getUrl());
                }
            } else {
                return null;
            }
        }

        /**
         * Builds the HTTPS root in the same way, but with the separate HTTPS port.
         */
        private String getHttps() {
            if(user!=null) {
                if(user.getHttps_port() != null) {
                    return String.format("https://%1$s:%2$s/", user.getUrl(), user.getHttps_port());
                } else {
                    return String.format("https://%1$s/", user.getUrl());
                }
            } else {
                return null;
            }
        }

        /**
         * Any protocol other than "http", compared ignoring case, selects the HTTPS root.
         * getProtocol is dereferenced, so a user with a null protocol throws here.
         */
        private String retrieveRootURL() {
            if(user!=null) {
                if (user.getProtocol().equalsIgnoreCase("http")) {
                    return getHttp();
                } else {
                    return getHttps();
                }
            } else {
                return null;
            }
        }

        /**
         * Returns the root for the protocol opposite to the configured one; it is used as the
         * second connection attempt.
         */
        private String retrieveRootURLSwap() {
            if(user!=null) {
                if (user.getProtocol().equalsIgnoreCase("http")) {
                    return getHttps();
                } else {
                    return getHttp();
                }
            } else {
                return null;
            }
        }

        /**
         * Parses epg.txt with a SAX handler inside one database transaction. The epg_offset
         * setting is read as an integer: "+2" becomes 2, "-3" parses as -3, and a missing or
         * unparsable value leaves 0. The offset goes into a static field on EpgSaxHandler, so
         * every handler instance sees the latest value.
         */
        protected void ParseEPGData2(){
            String offset = new VodDatabase().retrieveConfigItem("epg_offset");
            int offsetInt = 0;
            try {
                if(offset != null) {
                    if(offset.contains("+")) {
                        offset = offset.substring(offset.indexOf("+") + 1);
                    }
                    offsetInt = Integer.parseInt(offset);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

            long startTime = System.currentTimeMillis();
            VodDatabase db = new VodDatabase();
            db.createConnectionAndTransaction();
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Keep external entities of the downloaded EPG from being resolved.
            try {
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch(Exception e) {
                e.printStackTrace();
            }
            try{
                SAXParser sp = spf.newSAXParser();

                EpgSaxHandler epgSax = new EpgSaxHandler();
                EpgSaxHandler.epgOffsetInt = offsetInt;
                epgSax.setDBRoutines(db);

                // Reads the file written by a guide download; if it is missing, openFileInput
                // throws and the catch below logs it.
                sp.parse(context.openFileInput("epg.txt"),epgSax);

            }catch(Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the guide connection whether or not parsing succeeded.
                db.disconnectEPGConnection();
            }
            long endTime = System.currentTimeMillis();
            long totalTimeInSecond = (endTime-startTime)/1000;
            // Splits whole seconds into minutes and remainder; for example, 125 s logs min [2]
            // secs [5].
            Log.d("SAX Took", String.format("min [%s] secs [%s] ",totalTimeInSecond/60, totalTimeInSecond%60));
        }
        /**
         * Loads the guide with the StAX reader, the path EpgReloader uses. Offset parsing is the
         * same as in ParseEPGData2, and the result goes into a static field on EpgStaxReader.
         * Existing guide rows are cleared before the new ones are inserted through a compiled
         * statement, and every exception is caught and logged here, so callers never see a
         * failure.
         */
        public void loadStax(){
            Log.d("STAX", "Start");
            String offset = new VodDatabase().retrieveConfigItem("epg_offset");
            int offsetInt = 0;
            try {
                if(offset != null) {
                    if(offset.contains("+")) {
                        offset = offset.substring(offset.indexOf("+") + 1);
                    }
                    offsetInt = Integer.parseInt(offset);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

            Long tsLong = System.currentTimeMillis();
            EpgStaxReader epgStaxReader = new EpgStaxReader();
            VodDatabase db = new VodDatabase();
            EpgStaxReader.epgOffsetInt = offsetInt;
            try {
                db.cleanEPG();
                db.createConnectionAndTransaction();
                db.compileEPGStatement();
                epgStaxReader.setDBRoutines(db);
                epgStaxReader.pullXML("epg.txt",context);
                db.disconnectEPGConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
            tsLong = System.currentTimeMillis() - tsLong;
            tsLong = tsLong / 1000;
            Log.d("StAX Took", String.format("min [%s] secs [%s] ",tsLong/60, tsLong%60));
        }

        /**
         * Convenience form returning the body as a String; it throws after the same four failed
         * attempts.
         */
        public String getData(ApiAction.DataType dataType, String outPutName) throws Exception {
            return getDataAsStringBuilder(dataType, outPutName).toString();
        }

        /**
         * Maps the data type to an API action. When id is -1, the stream actions carry no category
         * filter; for example, VOD_STREAMS with id 12 gives "get_vod_streams&category_id=12". The
         * info and catch-up actions always embed id. TV_EPG and LOAD_USER use their own URL forms
         * below, so their action is not used.
         */
        public StringBuilder getDataAsStringBuilder(ApiAction.DataType dataType, String outPutName) throws Exception {
            StringBuilder output = new StringBuilder();
            String action;
            switch (dataType) {
                case TV_CATEGORIES:
                    action = "get_live_categories";
                    break;
                case TV_LIVE_STREAMS:
                    action = "get_live_streams";
                    if(id != -1) {
                        action = String.format("%1$s&category_id=%2$s", action, id);
                    }
                    break;
                case TV_EPG:
                    action = "";
                    break;
                case VOD_CATEGORIES:
                    action = "get_vod_categories";
                    break;
                case VOD_STREAMS:
                    action = "get_vod_streams";
                    if(id != -1) {
                        action = String.format("%1$s&category_id=%2$s", action, id);
                    }
                    break;
                case VOD_INFO:
                    action = String.format("get_vod_info&vod_id=%1$s", id);
                    break;
                case SERIES_CATEGORIES:
                    action = "get_series_categories";
                    break;
                case SERIES:
                    action = "get_series";
                    break;
                case SERIES_INFO:
                    action = String.format("get_series_info&series_id=%1$s", id);
                    break;
                case CATCHUP_DATA_TABLE:
                    action = String.format("get_simple_data_table&stream_id=%1$s",id);
                    break;
                default:
                    action = "";
                    break;
            }

            // The outer loop makes at most four attempts: count starts at 1 and the loop stops
            // once it reaches 5 or an attempt succeeds.
            boolean success = false;

            int count = 1;

            URL u = null;
            HttpURLConnection connection = null;
            HttpsURLConnection httpsConnection = null;
            // Each attempt first probes for a root that answers 200, then reads the body in one of
            // four ways chosen by API level and data type.
            do {
                try {
                    String currentRootUrl = null;
                    int responseCode = 0;
                    // Try the configured protocol first, then HTTPS when plain HTTP is configured.
                    loop:
                    for (int i = 0; i < (user.getProtocol().equalsIgnoreCase("http") ? 2 : 1); i++) {
                        // Logs the outer attempt number, not the protocol index, so both protocol
                        // tries of one attempt log the same number.
                        Log.d("Load Routine", String.format("Attempt [%1$s]", count));
                        connection = null;
                        httpsConnection = null;
                        // i = 0 uses the configured protocol and i = 1 the opposite one; the
                        // second pass exists only when HTTP is configured.
                        currentRootUrl = i == 0 ? retrieveRootURL() : retrieveRootURLSwap();

                        // The guide uses xmltv.php and the user lookup uses player_api.php without
                        // an action. All other types add the action, and credentials travel in the
                        // query string.
                        if(dataType==ApiAction.DataType.TV_EPG) {
                            u = new URL(String.format("%sxmltv.php?username=%s&password=%s", currentRootUrl, user.getUsername(), user.getPassword()));
                        }
                        else if(dataType==ApiAction.DataType.LOAD_USER) {
                            u = new URL(String.format("%splayer_api.php?username=%s&password=%s", currentRootUrl, user.getUsername(), user.getPassword()));
                        } else {
                            u = new URL(String.format("%splayer_api.php?username=%s&password=%s&action=%s", currentRootUrl, user.getUsername(), user.getPassword(), action));
                        }
                        Log.d("Connecting", currentRootUrl);

                        try {
                            // Only one of the two connection variables is non-null after this,
                            // chosen by the root's scheme. The read branches below test
                            // httpsConnection to pick the right stream.
                            if (currentRootUrl.startsWith("https")) {
                                httpsConnection = (HttpsURLConnection) u.openConnection();
                                httpsConnection.setReadTimeout(60_000);
                                httpsConnection.setConnectTimeout(60_000);
                                httpsConnection.setRequestMethod("GET");
                                responseCode = httpsConnection.getResponseCode();
                            } else {
                                connection = (HttpURLConnection) u.openConnection();
                                connection.setReadTimeout(60_000);
                                connection.setConnectTimeout(60_000);
                                connection.setRequestMethod("GET");
                                responseCode = connection.getResponseCode();
                            }

                            // A 200 leaves the probe loop with u and the matching connection kept.
                            // Any other code or an exception moves on to the next protocol; after
                            // the last one, responseCode keeps the last code seen, or 0 if no
                            // response arrived.
                            if (responseCode == 200) {
                                break loop;
                            }
                        } catch (Exception e) {

                        }
                    }
                    Log.d("RESPONSECODE",""+responseCode);

                    // Above API level 23 (M), the body is fetched again through u.openStream(), a
                    // new request to the last URL tried, instead of through the probe's
                    // connection, and responseCode is not checked. An error status makes
                    // openStream throw, which the outer catch turns into another attempt.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && dataType!=ApiAction.DataType.TV_EPG) {
                        Long tsLong = System.currentTimeMillis();
                        ReadableByteChannel rbc = Channels.newChannel(u.openStream());
                        // Copies the body into a private temporary file named by outPutName, then
                        // reads it back into output.
                        FileOutputStream fos = context.openFileOutput(outPutName, Context.MODE_PRIVATE);
                        FileChannel outputChannel = fos.getChannel();
                        long bytesWritten = 0;
                        do {
                            // Repeats the channel copy until a call moves no bytes.
                            bytesWritten = outputChannel.transferFrom(rbc, 0, Long.MAX_VALUE );
                        } while (bytesWritten > 0);
                        outputChannel.close();
                        fos.close();
                        rbc.close();

                        tsLong = System.currentTimeMillis() - tsLong;
                        tsLong = tsLong / 1000;
                        Log.d("TMPData", String.format("min [%s] secs [%s] ",tsLong/60, tsLong%60));

                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(context.openFileInput(outPutName)));

                        // readLine drops line breaks, so the lines are joined with no separator;
                        // an empty body yields an empty result that still counts as success.
                        String line = in.readLine();
                        if (line != null) {
                            output.append(line);
                            while((line = in.readLine()) != null) {
                                output.append(line);
                            }
                        }

                        in.close();
                        // The temporary file is deleted once read; outPutName only names this file
                        // and is not kept.
                        context.deleteFile(outPutName);
                        success = true;
                        break;
                    } else if(dataType==ApiAction.DataType.TV_EPG && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        Long tsLong = System.currentTimeMillis();
                        ReadableByteChannel rbc = Channels.newChannel(u.openStream());
                        FileOutputStream fos = context.openFileOutput("epg.txt", Context.MODE_PRIVATE);
                        FileChannel outputChannel = fos.getChannel();
                        long bytesWritten = 0;
                        do {
                            bytesWritten = outputChannel.transferFrom(rbc, 0, Long.MAX_VALUE );
                        } while (bytesWritten > 0);
                        outputChannel.close();
                        fos.close();
                        rbc.close();

                        tsLong = System.currentTimeMillis() - tsLong;
                        tsLong = tsLong / 1000;
                        Log.d("EPG", String.format("min [%s] secs [%s] ",tsLong/60, tsLong%60));
                        success = true;
                        break;
                    }  else if(dataType!=ApiAction.DataType.TV_EPG) {
                        if (responseCode == 200) {
                            Long tsLong = System.currentTimeMillis();
                            BufferedReader rd = httpsConnection != null
                                    ? new BufferedReader(new InputStreamReader(httpsConnection.getInputStream()))
                                    : new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            String line = "";
                            while ((line = rd.readLine()) != null) {
                                output.append(line);
                            }
                            tsLong = System.currentTimeMillis() - tsLong;
                            tsLong = tsLong / 1000;
                            rd.close();
                            Log.d("DATA RETRIEVE", String.format("min [%s] secs [%s] ",tsLong/60, tsLong%60));
                            success = true;
                            break;
                        }
                    } else {
                        FileOutputStream os = null;
                        try {
                            os = context.openFileOutput("epg.txt",Context.MODE_PRIVATE);
                            byte[] buffer = new byte[4096];
                            int read;
                            InputStream input = httpsConnection != null
                                    ? httpsConnection.getInputStream()
                                    : connection.getInputStream();
                            while ( ( read = input.read( buffer ) ) != -1 ) {
                                os.write( buffer, 0, read );
                            }
                            input.close();
                            os.close();
                            success = true;
                            break;
                        } catch(Exception e) {
                            e.printStackTrace();
                            success = false;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only after a failed attempt, because each successful branch leaves the
                // loop with break first.
                count++;
            } while (!success && count < 5);

            // After four failed attempts this throws; every fetcher catches it, sets finished and
            // leaves its data null.
            if (success) {
                return output;
            } else throw new Exception("Failed to retrieve data.");
        }
    }

    /**
     * Downloads one data type into data, with the type and temporary file name chosen by the
     * constructor; it sets finished in both outcomes, like the fixed-type fetchers below.
     */
    class DataFetcher extends BaseLoadTask implements Runnable {
        public String data = null;
        private ApiAction.DataType type;
        private String fileName;

        DataFetcher(ApiAction.DataType type, String outFile) {
            super();
            this.type = type;
            this.fileName = outFile;
        }

        @Override
        public void run() {
            try {
                data = getData(type, fileName);
                finished = true;
            } catch(Exception e) {
                finished = true;

            }
        }
    }

    /**
     * Downloads the live stream list. finished is set on success and failure alike, so the
     * coordinator's loop can end even when the server never answers.
     */
    class LiveStreamsFetcher extends BaseLoadTask implements Runnable {
        public String data = null;

        LiveStreamsFetcher() {
            super();
        }

        @Override
        public void run() {
            try {
                // Each fetcher uses its own temporary file name, because the downloads run at the
                // same time in the same private directory.
                data = getData(ApiAction.DataType.TV_LIVE_STREAMS, "ls.txt");
                finished = true;
            } catch(Exception e) {
                finished = true;

            }
        }
    }

    /**
     * Downloads the series list; the coordinator passes data to SeriesStore.
     */
    class SeriesFetcher extends BaseLoadTask implements Runnable {
        String data = null;

        SeriesFetcher() {
            super();
        }

        @Override
        public void run() {
            try {
                data = getData(ApiAction.DataType.SERIES, "s.txt");
                finished = true;
            } catch(Exception e) {
                finished = true;
            }
        }
    }

    /**
     * Downloads the movie categories; the coordinator passes data to VodCategoriesStore.
     */
    class VodCategoriesFetcher extends BaseLoadTask implements Runnable {
        String data = null;

        VodCategoriesFetcher() {
            super();
        }

        @Override
        public void run() {
            try {
                data = getData(ApiAction.DataType.VOD_CATEGORIES, "vc.txt");
                finished = true;
            } catch(Exception e) {
                finished = true;

            }
        }
    }

    /**
     * Keeps the movie stream body as the StringBuilder from getDataAsStringBuilder instead of
     * converting it here; VodStreamsStore calls toString when it parses.
     */
    class VodStreamsFetcher extends BaseLoadTask implements Runnable {
        StringBuilder data = null;

        VodStreamsFetcher() {
            super();
        }

        @Override
        public void run() {
            try {
                data = getDataAsStringBuilder(ApiAction.DataType.VOD_STREAMS, "v.txt");
                finished = true;
            } catch(Exception e) {
                finished = true;
            }
        }
    }

    /**
     * Downloads the series categories; the coordinator passes data to SeriesCategoriesStore.
     */
    class SeriesCategoriesFetcher extends BaseLoadTask implements Runnable {
        String data = null;

        SeriesCategoriesFetcher() {
            super();
        }

        @Override
        public void run() {
            try {
                data = getData(ApiAction.DataType.SERIES_CATEGORIES, "sc.txt");
                finished = true;
            } catch(Exception e) {
                finished = true;

            }
        }
    }

    /**
     * Downloads the live categories; the coordinator passes data to LiveCategoriesStore.
     */
    class TvCategoriesFetcher extends BaseLoadTask implements Runnable {
        String data = null;

        TvCategoriesFetcher() {
            super();
        }

        @Override
        public void run() {
            try {
                data = getData(ApiAction.DataType.TV_CATEGORIES, "tvc.txt");
                finished = true;
            } catch(Exception e) {
                finished = true;
            }
        }
    }

    /**
     * Downloads the program guide. The returned builder is empty and is discarded: the result is
     * the epg.txt file, which EpgReloader reads later.
     */
    class EpgFetcher extends BaseLoadTask implements Runnable {

        EpgFetcher() {
            super();
        }

        @Override
        public void run() {
            try {
                getData(ApiAction.DataType.TV_EPG, "epg.txt");
                finished = true;
            } catch(Exception e) {
                finished = true;
            }
        }
    }

    /**
     * Store step for the guide. If the current domain disables the guide, it only clears stored
     * guide data. Otherwise it loads epg.txt into the database, records today's date under
     * last_epg_load_date and posts an update. Because loadStax catches its own errors, the date is
     * recorded even when loading failed.
     */
    class EpgReloader extends BaseLoadTask implements Runnable {

        EpgReloader() {
            super();
        }

        @Override
        public void run() {
            VodDatabase db = new VodDatabase();
            if(Constants.CURRENT_DOMAIN.isDisableepg()){
                VodDatabase cleanDB = new VodDatabase();
                cleanDB.cleanEPG();
            }else {
                try {
                    loadStax();
                    db.setUser(user);
                    db.storeConfigItem("last_epg_load_date", db.sortDate(new Date()));
                    responseHandler.postUpdate("EPG reloaded", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            user = null;
            context = null;
            // finished is set after the references are cleared, and whether or not the branch
            // above threw, so the coordinator can start the next store task.
            finished = true;
            responseHandler = null;
        }
    }

    /**
     * Reads the live categories already stored, passes them with the downloaded text to
     * parseCategories, and stores the returned list under TV_CATEGORIES. Unlike the stream stores,
     * it posts no update.
     */
    class LiveCategoriesStore extends BaseLoadTask implements Runnable {
        public String data = null;

        LiveCategoriesStore() {
            super();
        }

        @Override
        public void run() {
            try {
                VodDatabase vodDatabase = new VodDatabase();
                LinkedList<Category> dbCats = vodDatabase.loadCategoriesFromDB("TV_CATEGORIES");
                LinkedList<Category> categories = StreamParser.parseCategories(data, "TV_CATEGORIES", dbCats);
                vodDatabase.dbStoreCategories(categories,"TV_CATEGORIES");
            } catch (Exception e){}
            // Runs even after a caught error. Clearing data lets the downloaded text be collected,
            // and finished then lets the coordinator start the next store task.
            user = null;
            context = null;
            finished = true;
            data = null;
            responseHandler = null;
        }
    }

    /**
     * Parses the live stream text and stores it. The "Live reloaded" update is posted only when
     * parsing and storing did not throw.
     */
    class LiveStreamsStore extends BaseLoadTask implements Runnable {
        public String data = null;

        LiveStreamsStore() {
            super();
        }

        @Override
        public void run() {
            try {
                VodDatabase vodDatabase = new VodDatabase();
                vodDatabase.storeLiveStreams(StreamParser.parseTVLiveStreams(data));
                responseHandler.postUpdate("Live reloaded", false);
            } catch (Exception e){}
            user = null;
            context = null;
            finished = true;
            data = null;
            responseHandler = null;
        }
    }

    /**
     * Parses the series headers once and writes both the headers and their genres from that same
     * list; an error in either step skips the update.
     */
    class SeriesStore extends BaseLoadTask implements Runnable {
        public LinkedList<SeriesHeader> seriesData = null;
        public String data = null;

        SeriesStore() {
            super();
        }

        @Override
        public void run() {
            try {
                VodDatabase vodDatabase = new VodDatabase();
                seriesData = StreamParser.parseSeriesHeaders(data);
                vodDatabase.dbStoreSeriesHeaders(seriesData);
                vodDatabase.dbStoreSeriesGenres(seriesData);
                responseHandler.postUpdate("Series reloaded", false);

            } catch (Exception e){}
            user = null;
            context = null;
            finished = true;
            data = null;
            responseHandler = null;
        }
    }

    /**
     * Converts the builder to a String only here for parsing. A null builder throws, which the
     * empty catch absorbs, so no update is posted.
     */
    class VodStreamsStore extends BaseLoadTask implements Runnable {
        public StringBuilder data = null;

        VodStreamsStore() {
            super();
        }

        @Override
        public void run() {
            try {
                VodDatabase vodDatabase = new VodDatabase();
                vodDatabase.dbStoreVODMovies(StreamParser.parseVodStreams2(data.toString()));
                responseHandler.postUpdate("Movies reloaded", false);
            } catch (Exception e){}
            user = null;
            context = null;
            finished = true;
            data = null;
            responseHandler = null;
        }
    }

    /**
     * Same flow as LiveCategoriesStore, using the series categories under the SERIES_CATEGORIES
     * type.
     */
    class SeriesCategoriesStore extends BaseLoadTask implements Runnable {
        public String data = null;

        SeriesCategoriesStore() {
            super();
        }

        @Override
        public void run() {
            try {
                VodDatabase vodDatabase = new VodDatabase();
                LinkedList<Category> dbCats = vodDatabase.loadCategoriesFromDB("SERIES_CATEGORIES");
                LinkedList<Category> categories = StreamParser.parseCategories(data, "SERIES_CATEGORIES", dbCats);
                vodDatabase.dbStoreCategories(categories,"SERIES_CATEGORIES");
            } catch (Exception e){}
            user = null;
            context = null;
            finished = true;
            data = null;
            responseHandler = null;
        }
    }

    /**
     * Same flow as LiveCategoriesStore, using the movie categories under the VOD_CATEGORIES type.
     */
    class VodCategoriesStore extends BaseLoadTask implements Runnable {
        public String data = null;

        VodCategoriesStore() {
            super();
        }

        @Override
        public void run() {
            try {
                VodDatabase vodDatabase = new VodDatabase();
                LinkedList<Category> dbCats = vodDatabase.loadCategoriesFromDB("VOD_CATEGORIES");
                LinkedList<Category> categories = StreamParser.parseCategories(data, "VOD_CATEGORIES", dbCats);
                vodDatabase.dbStoreCategories(categories,"VOD_CATEGORIES");
            } catch (Exception e){}
            user = null;
            context = null;
            finished = true;
            data = null;
            responseHandler = null;
        }
    }
}
