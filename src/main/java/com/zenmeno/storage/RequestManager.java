/*
 * Runs HTTP GET requests on a bounded set of threads and reports each request's progress to a
 * ResponseWorker thread through that worker's blocking queue. A caller builds a RequestTask with
 * its own worker; sendRequest starts the worker, queues a Created message and hands the task to
 * submit. On a pool thread, execute then queues Sending, builds an HttpClient, performs the GET
 * and queues either Response or Error. The pool is two lists, pending and active, guarded by the
 * manager's lock: a task becomes active when fewer than maxThreads run, and onTaskFinished frees
 * its slot and starts the next one. The user-agent strings and the closed flag are shared by every
 * task of one manager.
 */
package com.zenmeno.storage;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

class RequestManager implements Closeable
{
    /**
     * Set once by the constructor and used for logging by all inner classes.
     */
    private Logger log = null;

    /**
     * Consumer side of one request: a thread that blocks on its own queue and turns each
     * WorkerMessage into a callback, ending after the first Error or Response message. All five
     * callbacks run on this worker thread, not on the thread doing the HTTP call.
     */
    public abstract class ResponseWorker extends Thread implements Runnable
    {

        /**
         * Set only by run when it handles a terminal message; an exception escaping the loop also
         * ends it.
         */
        private boolean stopped = false;
        private String workerName = "";
        private BlockingQueue<WorkerMessage> queue = null;

        public ResponseWorker(String suffix)
        {
            // We keep a map of all worker threads we are using
            workerName += suffix + "_" + Time.uniqueId();
            // The name is suffix, an underscore and Time.uniqueId(); it is both the thread name
            // and the key in workers, so the finally block of run removes exactly this entry.
            setName(workerName);

            // Create the message queue
            getQueue();

            // Saving object scope to map
            workers.put(workerName, this);
        }

        /**
         * Created lazily and then reused; the constructor calls it, so the queue exists before any
         * message is put and every later call returns the same instance.
         */
        public BlockingQueue<WorkerMessage> getQueue()
        {
            if (this.queue == null)
            {
                this.queue = new LinkedBlockingQueue<>();
            }
            return this.queue;
        }

        /**
         * Handles type 0, queued by startRequest before the task is submitted.
         */
        public abstract void onCreated(String tag, long time);

        /**
         * Handles type 4; after it the loop stops, so it is called at most once per run.
         */
        public abstract void onResponse(String tag, long time, HttpResponse response);

        /**
         * Handles type 1, queued by execute just before the HTTP client is built.
         */
        public abstract void onSending(String tag, long time);

        /**
         * Handles type 2, both for request failures and, with 0 as time and a fixed text as tag,
         * for exceptions escaping run itself.
         */
        public abstract void onError(String tag, long time, Exception error);

        /**
         * Handles type 3; no code in RequestManager queues this type.
         */
        public abstract void onMetrics(String tag, long time, long sentBytes, long receivedBytes, String info);

        @Override
        public void run()
        {
            try
            {
                WorkerMessage message;

                // Worker thread will stay here while no call-back is received
                // When call-back arrives, it will be either an info, or an error
                while (!stopped)
                {
                    // take blocks until a message arrives; this queue is the only channel between
                    // the request thread and the worker.
                    message = queue.take();
                    if (message == null)
                    {
                        continue;
                    }

                    // A type outside 0 to 4 matches no case and is ignored, and the loop waits for
                    // the next message.
                    switch (message.getType())
                    {
                        case 0:
                            onCreated(message.getTag(), message.getTime());
                            break;
                        case 1:
                            onSending(message.getTag(), message.getTime());
                            break;
                        case 2:
                            onError(message.getTag(), message.getTime(), message.getError());
                            // Error and Response are terminal: the loop exits and any later
                            // messages stay unread in the queue.
                            stopped = true;
                            break;
                        case 3:
                            onMetrics(message.getTag(), message.getTime(), message.getSentBytes(), message.getReceivedBytes(), message.getInfo());
                            break;
                        case 4:
                            onResponse(message.getTag(), message.getTime(), message.getResponse());
                            stopped = true;
                            break;
                    }
                }
            }
            catch (InterruptedException ex)
            {
                // An interrupt while blocked in take lands here; the thread then ends after the
                // finally block.
                onError("Application was suspended or terminated while waiting sending information from the caller object", 0, ex);
            }
            catch (Exception ex)
            {
                onError("Application was suspended or terminated while waiting sending information from the caller object", 0, ex);
            }
            finally
            {
                try
                {
                    // Runs on every exit path, so a finished worker does not stay in the registry;
                    // the map is synchronized, so this removal and the constructor's put do not
                    // interleave.
                    if (workers != null && workerName != null)
                    {
                        workers.remove(workerName);
                    }
                }
                catch (UnsupportedOperationException ue)
                {
                    onError("Application was suspended or terminated while waiting sending information from the caller object", 0, ue);
                }
                catch (Exception ex)
                {
                    onError("Application was suspended or terminated while waiting sending information from the caller object", 0, ex);
                }
            }
        }
    }

    /**
     * Wraps one URLConnection for a single GET: the constructor opens and configures it,
     * executeGet sends it and readResponse reads the reply. If the constructor fails before
     * openConnection returns, connection stays null and executeGet throws IllegalStateException.
     */
    class HttpClient
    {

        private URLConnection connection = null;
        private String charset = "";
        /**
         * 0 means idle and 1 means connected and awaiting readResponse; executeGet sets 1 after
         * connect and readResponse sets it back to 0.
         */
        private int state = 0;

        /**
         * openConnection does not contact the server; the request only goes out when executeGet
         * calls connect.
         */
        public HttpClient(String url, int connectTimeoutMillis, int readTimeoutMillis)
        {
            try
            {

                // The default charset's display name is sent as Accept-Charset, and readResponse
                // decodes the body with Charset.defaultCharset().
                charset = Charset.defaultCharset().displayName(Locale.getDefault());
                URL finalUrl = new URL(url);
                if (finalUrl == null)
                {
                    return;
                }

                // Look for redirect
                connection = finalUrl.openConnection();
                if (connection != null)
                {
                    String originalUrlHost = finalUrl.getHost();
                    String finalUrlHost = "";
                    URL url2 = connection.getURL();
                    if (url2 != null)
                    {
                        finalUrlHost = url2.getHost();
                    }

                    // The comparison applies only when both hosts are non-null and non-empty; a
                    // differing host logs an error and returns before the Accept-Charset header
                    // and the timeouts are set.
                    if (finalUrlHost != null && originalUrlHost != null && !finalUrlHost.isEmpty() && !originalUrlHost.isEmpty())
                    {
                        if (!finalUrlHost.equals(originalUrlHost))
                        {
                            log.write(9, 'E', "HTTP connection was redirected. Verifiy connection sign in");
                            return;
                        }
                    }

                    // Setting client default properties
                    connection.setRequestProperty("Accept-Charset", charset);
                    // Both values are milliseconds and URLConnection treats 0 as no timeout; a
                    // negative value throws IllegalArgumentException, which the last catch logs.
                    connection.setConnectTimeout(connectTimeoutMillis);
                    connection.setReadTimeout(readTimeoutMillis);
                }
            }
            catch (MalformedURLException ex)
            {
                log.writeException(ex, 9, 'E', "HTTP client creation failed. Malformated URL(%s)", url);
            }
            catch (IOException ex)
            {
                log.writeException(ex, 9, 'E', "HTTP client creation failed");
            }
            catch (Exception ex)
            {
                log.writeException(ex, 9, 'E', "HTTP client creation failed");
            }
        }

        /**
         * Reads the status and, for codes below 300, the body, and packs them into an
         * HttpResponse. It requires a non-null connection and state 1, and its cast assumes an
         * HTTP connection.
         */
        private HttpResponse readResponse() throws IOException
        {
            HttpResponse response = null;
            String body = null;
            Map<String, List<String>> headerFields = null;

            InputStream in = null;
            InputStreamReader reader = null;
            BufferedReader streamReader = null;
            StringBuilder responseStrBuilder = new StringBuilder();

            if (connection == null)
            {
                throw new IllegalStateException("There is no HTTP connection object");
            }
            if (state == 0)
            {
                throw new IllegalStateException("HTTP operation was not set yet");
            }

            // Reading response code
            int responseCode = ((HttpURLConnection) connection).getResponseCode();
            // getResponseCode returns -1 when the reply is not valid HTTP, and that case becomes
            // an IOException here.
            if (responseCode < 0)
            {
                throw new IOException("Could not retrieve response code from HttpUrlConnection");
            }

            // Used only in the log lines below; for example code 404 with message "Not Found"
            // gives "HTTP/1.1:404-Not Found".
            String respStr = "HTTP/1.1:" + responseCode + "-" + ((HttpURLConnection) connection).getResponseMessage();

            // Print Status code for information
            if (responseCode < 200)
            {
                log.write('D', "Request information - %s", respStr);
            }
            else if (responseCode < 300)
            {
                log.write('D', "Request succeeded - %s", respStr);
            }
            else if (responseCode < 400)
            {
                log.write(9, 'E', "Request failed due to relocation/redirect error - %s", respStr);
                // Only 301, 302 and 303 keep the header map, including any Location header; other
                // 3xx codes such as 307 return null headers.
                if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
                        || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                        || responseCode == HttpURLConnection.HTTP_SEE_OTHER)
                {
                    headerFields = ((HttpURLConnection) connection).getHeaderFields();
                }
            }
            else if (responseCode < 500)
            {
                log.write(9, 'E', "Request failed due to client error - %s", respStr);
            }
            else if (responseCode < 600)
            {
                log.write(9, 'E', "Request failed due to server error - %s", respStr);
            }
            else
            {
                log.write(9, 'E', "Request failed due to unknown error - %s", respStr);
            }

            // For codes of 300 and above no stream is opened and the body stays null.
            if (responseCode < 300)		// Do not read HTTP content when invalid response code
            {
                String newLine = "";

                try
                {
                    in = connection.getInputStream();
                    if (in != null)
                    {
                        reader = new InputStreamReader(in, Charset.defaultCharset());
                        streamReader = new BufferedReader(reader);
                        // Each line, the last one included, is followed by the platform separator;
                        // two lines "a" and "b" on a system using "\n" give "a\nb\n".
                        newLine = System.getProperty("line.separator");
                        if (newLine == null)
                        {
                            newLine = "\n";
                        }
                        String responseLine;
                        while ((responseLine = streamReader.readLine()) != null)
                        {
                            responseStrBuilder.append(responseLine);
                            responseStrBuilder.append(newLine);
                        }

                        // Each literal "<br>" becomes the separator, and the next search starts
                        // just past the inserted text. With "\n", "x<br>y\n" has its match at 1,
                        // becomes "x\ny\n", and the search resumes at 2.
                        String brString = "<br>";
                        int brIndex = responseStrBuilder.indexOf("<br>");
                        int newLineLength = newLine.length();
                        while (brIndex != -1)
                        {
                            responseStrBuilder.replace(brIndex, brIndex + brString.length(), newLine);
                            brIndex = responseStrBuilder.indexOf("<br>", brIndex + newLineLength);
                        }

                        body = new String(responseStrBuilder);
                    }
                    else
                    {
                        log.write(9, 'E', "Client received invalid response. Check if it has permition for connection. Input stream invalid");
                    }
                }
                catch (Exception ex)
                {
                    log.writeException(ex, 9, 'E', "Failed to access request response");
                    // Rethrown after logging; the finally block still closes the streams and
                    // resets state.
                    throw ex;
                }
                finally
                {
                    try
                    {
                        if (in != null)
                        {
                            // Each non-null layer is closed; an exception here is only logged, so
                            // a body already read is still returned.
                            in.close();
                        }
                        if (reader != null)
                        {
                            reader.close();
                        }
                        if (streamReader != null)
                        {
                            streamReader.close();
                        }
                    }
                    catch (Exception ex)
                    {
                        log.writeException(ex, 9, 'E', "Failed closing resources");

                    }

                    // Set state as done
                    state = 0;
                }
            }
            else
            {
                // Set state as done
                state = 0;
            }

            // Set final return object
            response = new HttpResponse(responseCode, body, headerFields);

            // Return HTTP response
            return response;
        }

        // Start sending of request
        private HttpResponse executeGet(int opType) throws IOException
        {
            // Sends a GET and returns what readResponse built; opType 0 with a non-empty override
            // selects the override user agent. The finally block disconnects whether reading
            // succeeded or threw.
            HttpResponse response = null;

            if (connection == null)
            {
                throw new IllegalStateException("No connection object to execute HTTP GET");
            }

            // Set HTTP connection parameters for GET and send it
            try
            {
                ((HttpURLConnection) connection).setRequestMethod("GET");
                if (opType == 0 && !userAgentOverride.isEmpty())
                {
                    applyUserAgent(true);
                }
                else
                {
                    applyUserAgent(false);
                }
                connection.setRequestProperty("Content-Type", "text/plain");
                connection.setDoInput(true);

                // Open HTTP connection
                connection.connect();

                // Set State
                state = 1;

                // Read response
                response = readResponse();
            }
            catch (IOException ex)
            {
                // An IOException from connect or reading goes to execute unchanged, where it
                // becomes an Error message.
                throw ex;
            }
            finally
            {
                // Always release the HTTP connection
                ((HttpURLConnection) connection).disconnect();
            }
            // Return the result
            return response;
        }

        /**
         * Picks headers from the three manager-level strings. Example with device agent "D",
         * userAgent "U" and override "%%%p%%%": with the override, User-Agent is "%%%p%%%" and
         * X-Device-User-Agent is "D"; without it, User-Agent is "D", and "U" only when the device
         * agent is null or empty; if both are empty, no User-Agent is set.
         */
        private void applyUserAgent(boolean hasOverride)
        {
            if (connection == null)
            {
                throw new IllegalStateException("No connection object to set User-Agent");
            }

            if (hasOverride)
            {
                if (deviceUserAgent != null && !deviceUserAgent.isEmpty())
                {
                    connection.setRequestProperty("X-Device-User-Agent", deviceUserAgent);
                }
                if (userAgentOverride != null && !userAgentOverride.isEmpty())
                {
                    connection.setRequestProperty("User-Agent", userAgentOverride);
                }
            }
            else
            {
                if (deviceUserAgent != null && !deviceUserAgent.isEmpty())
                {
                    connection.setRequestProperty("User-Agent", deviceUserAgent);
                }
                else if (userAgent != null && !userAgent.isEmpty())
                {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
            }
        }
    }

    /**
     * One request: the constructor stores its worker and timeouts, sendRequest arms and submits
     * it, and a pool thread calls run, which hands the stored operation to execute.
     */
    public class RequestTask implements Runnable
    {

        /**
         * Each task needs its own worker, because startRequest starts it and a Thread may be
         * started only once; a second start throws IllegalThreadStateException, which startRequest
         * catches, making it return false.
         */
        private ResponseWorker worker = null;
        private HttpClient connection = null;
        /**
         * Only 1 (HTTP GET) is accepted by execute; sendRequest always stores 1.
         */
        private int requestType = 0;
        private int connectTimeout = 0;
        private int readTimeout = 0;
        /**
         * Selects the log text in execute and, when 0, lets executeGet use the override user
         * agent.
         */
        private int operation = 0;
        private String requestTag = "";
        private String url = "";
        private long timestamp = 0;
        private int limit = 13;

        /**
         * Only stores the arguments; no thread starts and nothing is queued until sendRequest.
         */
        public RequestTask(String tag, ResponseWorker worker, int connectTimeoutMillis, int readTimeoutMillis)
        {
            try
            {
                this.connectTimeout = connectTimeoutMillis;
                this.readTimeout = readTimeoutMillis;
                this.requestTag = tag;
                this.worker = worker;
            }
            catch (Exception ex)
            {
                log.writeException(ex, 9, 'E', "Failed to instantiate the meter request object");
            }
        }

        /**
         * @param operationType 0: config request, 1: regular request, 2: pending
         * table request, 3: TSV request, 4: station id request
         */
        private void execute(int operationType)
        {
            // Runs on a pool thread. When the worker has a queue, it receives Sending, then
            // Response on success or Error on any exception. The finally block always calls
            // onTaskFinished, so the slot is freed even when the request failed.
            HttpResponse response = null;
            BlockingQueue<WorkerMessage> queue = null;

            try
            {
                if (worker == null)
                {
                    throw new IllegalStateException("No request callback object on execution");
                }
                queue = worker.getQueue();
                if (queue == null)
                {
                    throw new IllegalStateException("Callback object has no queue");
                }
                // Sending is queued before the client is built, so the worker hears of the attempt
                // even if construction fails.
                queue.put(new WorkerMessage(1, this.requestType, this.requestTag, Time.now(), 0, 0, null, null, null));

                // Instantiate the HTTP client
                this.connection = new HttpClient(this.url, connectTimeout, readTimeout);
                // Any request type other than 1 throws and ends as an Error message.
                switch (this.requestType)
                {
                    case 1:     // HTTP GET REQUEST
                        switch (operationType)
                        {
                            case 0:     // CONFIG REQUEST
                                log.write('I', "Config request. Sending message: %s", url);
                                break;
                            case 1:     // REGULAR REQUEST
                                log.write('D', "Sending message: %s", url);
                                break;
                            case 2:     // PENDING TABLE REQUEST
                                log.write('D', "Sending message (for pending table): %s", url);
                                break;
                            case 3:	    // TSV REQUEST
                                log.write('D', "Sending message (TSV request): %s", url);
                                break;
                            case 4:	    // STATION ID REQUEST
                                log.write('D', "Sending message (Station Id request): %s", url);
                                break;
                        }

                        // Send HTTP request and retrieve the response
                        response = connection.executeGet(operationType);
                        // A null response is turned into an Error instead of being sent as a
                        // Response.
                        if (response == null)
                        {
                            throw new IllegalStateException("Server response shouldn't be null here but it is.");
                        }
                        queue.put(new WorkerMessage(4, this.requestType, this.requestTag, Time.now(), 0, 0, response, null, null));
                        break;

                    default:
                        throw new IllegalStateException("Invalid HTTP request type received");
                }
            }
            catch (Exception ex)
            {
                // Any exception, including a ClassCastException from a non-HTTP URL, is logged
                // with the tag and forwarded as an Error, which also ends the worker's loop.
                log.write(9, 'E', "(%s) %s", requestTag, ex.getMessage());
                if (queue != null)
                {
                    try
                    {
                        queue.put(new WorkerMessage(2, this.requestType, this.requestTag, Time.now(), 0, 0, null, null, ex));
                    }
                    catch (Exception queueEx)
                    {
                        log.write(9, 'E', "(%s) Could not put request handler to ERROR state", requestTag);
                    }
                }
            }
            finally
            {
                // Remove task from the active list
                try
                {
                    // Frees this task's slot and may start the next pending task; a failure here
                    // is only logged.
                    onTaskFinished(this);
                }
                catch (Exception endEx)
                {
                    log.write(9, 'E', "(%s) Could not complete request", requestTag);
                }
            }
        }

        /**
         * Stores the request parameters, starts the worker, queues Created and submits the task;
         * it returns true once submit has been called. It returns false when the manager is
         * closed, when the worker or its queue is missing, or on any exception, each case being
         * logged.
         */
        private boolean startRequest(int operation, int requestType, String url, int limit, long timestamp)
        {
            try
            {
                if (closed)
                {
                    throw new IllegalStateException("Request manager is closed");
                }

                this.url = url;
                this.timestamp = timestamp;
                this.limit = limit;
                this.requestType = requestType;
                this.operation = operation;

                // Sending initial notification to the worker abstract object
                if (this.worker != null)
                {
                    // The worker is started before any task thread exists, so it is already
                    // blocking on its queue when the task's messages arrive.
                    this.worker.start();
                    BlockingQueue<WorkerMessage> queue = worker.getQueue();
                    if (queue != null)
                    {
                        // Created carries an empty info string and no response or error.
                        queue.put(new WorkerMessage(0, requestType, this.requestTag, Time.now(), 0, 0, null, "", null));

                        // Enqueueing to be taken when thread is available
                        submit(this);
                        return true;
                    }
                    else
                    {
                        log.write(9, 'E', "(%s) Callback object has no queue", requestTag);
                    }
                }
                else
                {
                    log.write(9, 'E', "(%s) No callback object on create", requestTag);
                }
            }
            catch (Exception ex)
            {
                log.writeException(ex, 9, 'E', "(%s) Failed creating HTTP request (%s)", requestTag, url);
            }
            return false;
        }

        /**
         * Public entry point; it fixes the request type to 1. For example, sendRequest(0, url,
         * ...) makes a config request whose GET may use the override user agent.
         */
        public boolean sendRequest(int operation, String url, int limit, long timestamp)
        {
            return startRequest(operation, 1, url, limit, timestamp);
        }

        @Override
        public void run()
        {
            // Called on the thread created in startPendingTasks.
            execute(this.operation);
        }
    }

    // Members of the thread pool
    Map<String, ResponseWorker> workers = Collections.synchronizedMap(new LinkedHashMap<String, ResponseWorker>());
    /**
     * Upper bound on the size of activeTasks; with 0, submitted tasks stay pending.
     */
    private int maxThreads = 2;
    /**
     * Holds tasks whose thread has started and that have not yet reached onTaskFinished; it is
     * changed only inside synchronized manager methods.
     */
    private ArrayList<Runnable> activeTasks = new ArrayList<>();
    /**
     * FIFO of submitted tasks waiting for a slot; the oldest is started first.
     */
    private ArrayList<Runnable> pendingTasks = new ArrayList<>();
    // User agents
    private String userAgent = "";
    /**
     * Read from the http.agent system property in the constructor, so it may be null;
     * applyUserAgent checks for that.
     */
    private String deviceUserAgent = "";
    /**
     * Empty until setUserAgentWithTag; once non-empty, config requests (operation 0) send it as
     * User-Agent.
     */
    private String userAgentOverride = "";
    /**
     * Set by close and never cleared; submit and startRequest read it.
     */
    private boolean closed = false;

    public RequestManager(int maxThreadCount, Logger loggingComponent)
    {
        log = loggingComponent;
        this.closed = false;
        this.maxThreads = maxThreadCount;
        this.deviceUserAgent = System.getProperty("http.agent");
    }

    /**
     * Starts at most one task per call, the oldest pending one, on a new Thread. Each submit adds
     * one task and each finish frees one slot, so one start per call keeps up. With maxThreads 2,
     * three submits start two threads, and the third waits until a task calls onTaskFinished.
     */
    private synchronized void startPendingTasks()
    {
        Runnable pending;

        if (!pendingTasks.isEmpty() && activeTasks.size() < this.maxThreads)
        {
            pending = pendingTasks.get(0);
            pendingTasks.remove(0);
            activeTasks.add(pending);
            // A new thread is created for each task; no thread is reused.
            new Thread(pending).start();
        }
    }

    /**
     * Once closed, no new task is taken, but the queued ones still start as slots free up, so
     * each of them reports to its worker.
     */
    private synchronized void onTaskFinished(Runnable task)
    {
        activeTasks.remove(task);
        startPendingTasks();
    }

    /**
     * After close, submissions are dropped silently; startRequest refuses them before it starts the
     * worker.
     */
    public synchronized void submit(Runnable object)
    {
        if (!closed)
        {
            pendingTasks.add(object);
            startPendingTasks();
        }
    }

    public void setUserAgent(String userAgent)
    {
        this.userAgent = userAgent;
    }

    public void setUserAgentWithTag(String userAgent, String prefix)
    {
        this.userAgent = userAgent;
        // The override is the prefix wrapped in three percent signs on each side, so prefix "app"
        // gives "%%%app%%%".
        this.userAgentOverride = "%%%" + prefix + "%%%";
    }

    /**
     * close only stops new work. Running and queued tasks and their threads continue.
     */
    @Override
    public synchronized void close()
    {
        this.closed = true;
    }

    /**
     * A message from a request thread to its worker; every field is set once by the constructor
     * and read through the getters.
     */
    static class WorkerMessage
    {

        int type = 0;			// Type of message: 0: Created, 1: Sending, 2: Error, 3: Metrics, 4: Response
        /**
         * Filled with the task's requestType.
         */
        int mode = 1;			// Request type: 1: HTTP GET
        String tag = null;		// Tag on the request
        long startTime = 0;		// Time of the message
        long sentBytes = 0;		// Bytes sent
        long receivedBytes = 0;	// Bytes received
        String info = null;		// Information to be displayed if must display
        HttpResponse response = null;
        Exception error = null;

        WorkerMessage(int type, int mode, String tag, long time, long sentBytes, long receivedBytes, HttpResponse response, String info, Exception error)
        {
            this.type = type;
            this.mode = mode;
            this.tag = tag;
            this.info = info;
            this.startTime = time;
            this.receivedBytes = receivedBytes;
            this.sentBytes = sentBytes;
            this.response = response;
            this.error = error;
        }

        int getType()
        {
            return this.type;
        }

        String getTag()
        {
            return this.tag;
        }

        long getTime()
        {
            return this.startTime;
        }

        long getSentBytes()
        {
            return this.sentBytes;
        }

        long getReceivedBytes()
        {
            return this.receivedBytes;
        }

        String getInfo()
        {
            return this.info;
        }

        HttpResponse getResponse()
        {
            return this.response;
        }

        Exception getError()
        {
            return this.error;
        }
    }

    /**
     * The result of readResponse: the status code, a body only for codes below 300 with a readable
     * stream, and headers only for 301, 302 and 303.
     */
    static class HttpResponse
    {

        int code = 0;
        String body = null;
        Map<String, List<String>> headers = null;

        HttpResponse(int code, String body, Map<String, List<String>> headers)
        {
            this.code = code;
            this.body = body;
            this.headers = headers;
        }

        int getCode()
        {
            return this.code;
        }

        String getBody()
        {
            return this.body;
        }

        Map<String, List<String>> getHeaders()
        {
            return this.headers;
        }
    }
}
