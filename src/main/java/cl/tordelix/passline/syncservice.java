/*
 * Periodically syncs validated tickets from a local SQLite file with a remote server, running as
 * an Android service driven by the BA event runtime. The Android lifecycle methods raise
 * service_create, service_start and service_destroy through processBA. Starting the service opens
 * pl.sqlite and reads the first evt row, then schedules the next start: three minutes ahead when
 * the event date is today or yesterday, three hours ahead otherwise. It then posts tickets with
 * est = 1 and sync = 0 and passes the reply to _http_responsesuccess, which marks the hashes the
 * server returns as synced. _sql2 and _str are null until _process_globals assigns them, so it
 * must run before either handler.
 */
package cl.tordelix.passline;

import android.app.Service;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class syncservice extends Service {
	/**
	 * Receiver that wraps any incoming broadcast in a fresh intent for this service, under the
	 * b4a_internal_intent extra, and asks StarterHelper to start the service with it.
	 */
	public static class syncservice_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
            BA.LogInfo("** Receiver (syncservice) OnReceive **");
            android.content.Intent in = new android.content.Intent(context, syncservice.class);
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
     */
    static syncservice mostCurrent;
	/**
	 * Shared by every instance in the process; it is built once in onCreate and reused by later
	 * creates.
	 */
	public static BA processBA;
    /**
     * Empty until service start assigns the endpoint; both posts read it.
     */
    public static String _url_sync = "";
    /**
     * Database handle that stays open across calls; service start initializes it, and the response
     * handler reopens it when needed.
     */
    public static anywheresoftware.b4a.sql.SQL _sql2 = null;
    public static anywheresoftware.b4a.objects.StringUtils _str = null;
    /**
     * The response handler only acts on replies whose task id equals this value.
     */
    public static int _evt_sync = 0;
    private ServiceHelper _service;
    public anywheresoftware.b4a.keywords.Common __c = null;
    public main _main = null;
    public syncnewtckservice _syncnewtckservice = null;
    public syncnewtckbolservice _syncnewtckbolservice = null;
    public starter _starter = null;
    public httputils2service _httputils2service = null;
    public static Class<?> getObject() {
		return syncservice.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Only the first create in a process builds the runtime, runs the process globals and
        // loads the sub table; later creates skip the whole block.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "cl.tordelix.passline", "cl.tordelix.passline.syncservice");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
		    }
            try {
                // Reflective call into main; any failure becomes a RuntimeException and aborts
                // creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Fills htSubs, which handleStart searches for service_start.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "cl.tordelix.passline.syncservice", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
        }
        // When this returns false, service_create is not raised here; the deferred runnable in
        // onStartCommand raises it just before handleStart.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (syncservice) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
	}
		@Override
	public void onStart(android.content.Intent intent, int startId) {
        // The legacy entry point forwards with flags and startId both set to zero.
        onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
        // A true result means StarterHelper runs handleStart itself. A false result defers start
        // until layout, raising service_create before handleStart and clearing the wait marker
        // afterwards.
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }})) {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (syncservice) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// The system does not recreate the service after a kill; repeat runs come from the
		// StartServiceAt calls in service start.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
        BA.LogInfo("** Service (syncservice) Start **");
        // Without a service_start entry the start is ignored. _service_start takes one
        // IntentWrapper, so it is given the wrapped intent.
        java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
        if (startEvent != null) {
            if (startEvent.getParameterTypes().length > 0) {
                anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
                processBA.raiseEvent(null, "service_start", iw);
            }
            else {
                processBA.raiseEvent(null, "service_start");
            }
        }
    }
	
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (syncservice) Destroy **");
    	// service_destroy is raised before processBA.service and mostCurrent are cleared, so the
    	// handler can still reach them.
    	processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
/**
 * The message exists only inside the try block. The catch path records the exception, schedules
 * this service to start again five seconds later (now plus 5 × TicksPerSecond) and shows a toast.
 * The result is always the empty string.
 */
public static String  _http_responseerror(String _error,int _responsecode,int _taskid) throws Exception{
 try { 
// the message is built but never shown
String _message = "Se produjo un error: "+_error+" -> Task ID: "+BA.NumberToString(_taskid);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,"",anywheresoftware.b4a.keywords.Common.DateTime.getNow()+5*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerSecond,anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error en HTTPError_SyncService"),anywheresoftware.b4a.keywords.Common.True);
 }
return "";
}
/**
 * parent is passed as null. This is safe only because every parent field it touches is static, so
 * Java resolves each access statically without dereferencing. resume runs synchronously up to the
 * first Sleep, then returns to the caller.
 */
public static void  _http_responsesuccess(final String _responsestring,final int _taskid) throws Exception{
ResumableSub_Http_ResponseSuccess rsub = new ResumableSub_Http_ResponseSuccess(null,_responsestring,_taskid);
rsub.resume(processBA, null);
}
/**
 * Hand-built state machine: state names the next block to run. catchState names the block that
 * takes over on an exception; 0 rethrows it.
 */
public static class ResumableSub_Http_ResponseSuccess extends BA.ResumableSub {
public ResumableSub_Http_ResponseSuccess(cl.tordelix.passline.syncservice parent,String _responsestring,int _taskid) {
this.parent = parent;
this._responsestring = _responsestring;
this._taskid = _taskid;
}
/**
 * Inclusive upper bounds and steps for the two hash loops.
 */
long tcsLimit;
long tcksLimit;
long tcsStep;
long tcksStep;
cl.tordelix.passline.syncservice parent;
String _responsestring;
int _taskid;
String _result = "";
byte[] _bcad = null;
String[] _ar_tokens = null;
String[] _tcs = null;
long _x = 0L;
String _tickets_update = "";
String[] _ar_tcks = null;
String _str_sql = "";
String _str_sql2 = "";
long _y = 0L;

@Override
public void resume(BA ba, Object[] result) throws Exception {

    // Each pass runs one state. A return inside a case suspends the sub, and a later resume call
    // continues from the saved state.
    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 60;
// Any exception in the body lands in state 59, which shows a toast and ends at 60.
this.catchState = 59;
this.state = 3;
break;

case 3:
this.state = 4;
this.catchState = 59;
_result = "";
break;

case 4:
this.state = 57;
// A reply tagged with any other task id skips to 57 and ends without touching the database.
if (_taskid==parent._evt_sync) { 
this.state = 6;
}
break;

case 6:
this.state = 7;
_result = _responsestring;
// pl.sqlite stays open from the service start; it is opened here only if it is not, and the False
// flag means the file is not created if it is missing.
if (parent._sql2.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) parent._sql2.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"pl.sqlite",anywheresoftware.b4a.keywords.Common.False);
break;

case 7:
this.state = 10;
// A reply containing Error anywhere shows a toast and stops here, leaving the database unchanged.
if (_result.indexOf("Error")>-1) { 
this.state = 9;
}
break;

case 9:
this.state = 10;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error en sincronización"),anywheresoftware.b4a.keywords.Common.False);
return;

case 10:
this.state = 11;
_bcad = new byte[(int) (0)];
_ar_tokens = new String[(int) (0)];
java.util.Arrays.fill(_ar_tokens,"");
// The reply is base64; its LATIN1 text is split on @!@. For example, OK@!@x@!@A@!@B gives four
// tokens: token 2 carries the first hash list and token 3 the second.
_bcad = parent._str.DecodeBase64(_result);
_result = anywheresoftware.b4a.keywords.Common.BytesToString(_bcad,(int) (0),_bcad.length,"LATIN1");
_ar_tokens = anywheresoftware.b4a.keywords.Common.Regex.Split("@!@",_result.trim());
break;

case 11:
this.state = 56;
// Fewer than three tokens, or a first token other than OK, goes to state 55 and shows a failure
// toast.
if (_ar_tokens.length>2 && (_ar_tokens[(int) (0)].trim()).equals("OK")) { 
this.state = 13;
}else {
this.state = 55;
}
break;

case 13:
this.state = 14;
break;

case 14:
this.state = 29;
// Token 2 is skipped when blank or equal to NADA; otherwise it is decoded as base64.
if ((_ar_tokens[(int) (2)].trim()).equals("NADA") == false && (_ar_tokens[(int) (2)].trim()).equals("") == false) { 
this.state = 16;
}
break;

case 16:
this.state = 17;
_bcad = parent._str.DecodeBase64(_ar_tokens[(int) (2)]);
_result = anywheresoftware.b4a.keywords.Common.BytesToString(_bcad,(int) (0),_bcad.length,"LATIN1");
break;

case 17:
this.state = 28;
if ((_result.trim()).equals("") == false) { 
this.state = 19;
}
break;

case 19:
this.state = 20;
_tcs = new String[(int) (0)];
java.util.Arrays.fill(_tcs,"");
_x = 0L;
// The & character is not special in a regex, so this splits on the literal pair. For example,
// h1&&h2 gives two hashes.
_tcs = anywheresoftware.b4a.keywords.Common.Regex.Split("&&",_result);
break;

case 20:
this.state = 27;
this.tcsStep = 1;
// For an array of length n the loop runs x = 0 to n − 1. Split never returns an empty array here,
// but a limit of −1 would skip the loop.
this.tcsLimit = (long) (_tcs.length-1);
_x = (long) (0) ;
this.state = 61;
break;

case 22:
this.state = 23;
// Sleep(0) yields to the message queue on each pass; resuming goes through 63 back to 23.
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (0));
this.state = 63;
return;

case 23:
this.state = 26;
if ((_tcs[(int) (_x)].trim()).equals("") == false) { 
this.state = 25;
}
break;

case 25:
this.state = 26;
// Doubling single quotes keeps each hash inside the SQL literal. Each non-blank hash is updated
// with its own statement.
parent._sql2.ExecNonQuery("UPDATE tc SET est = 1, sync = 1 WHERE hash ='"+_tcs[(int) (_x)].trim().replace("'", "''")+"' ");
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (0));
this.state = 64;
return;

case 26:
this.state = 62;
break;

case 27:
this.state = 28;
break;

case 28:
this.state = 29;
break;

case 29:
this.state = 53;
// Token 3 gets its own try block. Its errors reach state 52, which toasts the token count and
// message and then carries on to 53, not to the outer catch.
this.catchState = 52;
this.state = 31;
break;

case 31:
this.state = 32;
this.catchState = 52;
_tickets_update = "";
_ar_tcks = new String[(int) (0)];
java.util.Arrays.fill(_ar_tcks,"");
_str_sql = "";
_str_sql2 = "";
_y = 0L;
break;

case 32:
this.state = 35;
// With fewer than four tokens the handler ends here, after the token 2 updates.
if (_ar_tokens.length<4) { 
this.state = 34;
}
break;

case 34:
this.state = 35;
return;

case 35:
this.state = 50;
if ((_ar_tokens[(int) (3)].trim()).equals("") == false) { 
this.state = 37;
}
break;

case 37:
this.state = 38;
_bcad = parent._str.DecodeBase64(_ar_tokens[(int) (3)]);
_tickets_update = anywheresoftware.b4a.keywords.Common.BytesToString(_bcad,(int) (0),_bcad.length,"LATIN1");
break;

case 38:
this.state = 49;
if ((_tickets_update.trim()).equals("") == false) { 
this.state = 40;
}
break;

case 40:
this.state = 41;
// Decoded token 3 is split the same way. Each non-blank hash feeds two strings: a quoted list and
// a chain of UPDATE statements.
_ar_tcks = anywheresoftware.b4a.keywords.Common.Regex.Split("&&",_tickets_update.trim());
_y = (long) (0);
break;

case 41:
this.state = 48;
this.tcksStep = 1;
this.tcksLimit = (long) (_ar_tcks.length-1);
// _x is reused as the index for the second loop.
_x = (long) (0) ;
this.state = 65;
break;

case 43:
this.state = 44;
_y = (long) (_y+1);
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (0));
this.state = 67;
return;

case 44:
this.state = 47;
if ((_ar_tcks[(int) (_x)].trim()).equals("") == false) { 
this.state = 46;
}
break;

case 46:
this.state = 47;
// For hashes a and b this builds 'a','b', with a trailing comma, and the chain holds one UPDATE
// per hash.
_str_sql = _str_sql+"'"+_ar_tcks[(int) (_x)].trim().replace("'", "''")+"',";
_str_sql2 = _str_sql2+"UPDATE tc SET est=1, sync=1 WHERE hash='"+_ar_tcks[(int) (_x)].trim().replace("'", "''")+"';";
break;

case 47:
this.state = 66;
break;

case 48:
this.state = 49;
// The chain runs first. After the Sleep, state 68 writes the same rows again with a single IN
// statement.
parent._sql2.ExecNonQuery(_str_sql2);
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (0));
this.state = 68;
return;

case 49:
this.state = 50;
break;

case 50:
this.state = 53;
break;

case 52:
this.state = 53;
this.catchState = 59;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error actualizando: "+BA.NumberToString(_ar_tokens.length)+" => "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage()),anywheresoftware.b4a.keywords.Common.False);
break;

case 53:
this.state = 56;
this.catchState = 59;
break;

case 55:
this.state = 56;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Fallo de sincronización _ 2"),anywheresoftware.b4a.keywords.Common.True);
break;

case 56:
this.state = 57;
break;

case 57:
this.state = 60;
break;

case 59:
this.state = 60;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error en HTTPResponseSuccess_SyncService"),anywheresoftware.b4a.keywords.Common.True);
break;

case 60:
this.state = -1;
this.catchState = 0;
break;

case 61:
this.state = 27;
// The step is always set to 1, so only the first half of the test applies: continue while _x ≤
// limit.
if (this.tcsStep > 0 && _x <= this.tcsLimit || this.tcsStep < 0 &&_x >= this.tcsLimit) this.state = 22;
break;

case 62:
this.state = 61;
_x = ((long)(0 + _x + this.tcsStep)) ;
break;

case 63:
this.state = 23;
break;

case 64:
this.state = 26;
break;

case 65:
this.state = 48;
if (this.tcksStep > 0 && _x <= this.tcksLimit || this.tcksStep < 0 &&_x >= this.tcksLimit) this.state = 43;
break;

case 66:
this.state = 65;
_x = ((long)(0 + _x + this.tcksStep)) ;
break;

case 67:
this.state = 44;
break;

case 68:
this.state = 49;
// drop the trailing comma of the hash list
_str_sql = _str_sql.substring((int) (0),_str_sql.length()-1);
// For hashes a and b the result is UPDATE tc SET est=1, sync=1 WHERE hash IN ('a','b');
_str_sql = "UPDATE tc SET est=1, sync=1 WHERE hash IN ("+_str_sql+");";
parent._sql2.ExecNonQuery(_str_sql);
break;

default:
break;
            }
        }
        catch (Exception e) {
            // With no handler armed the exception reaches whoever called resume. Otherwise it is
            // stored for LastException and control jumps to the catch state.
            if (this.catchState == 0)
                throw e;
            this.state = this.catchState;
            processBA.setLastException(e);
        }
    }
}
}
/**
 * Creates the SQL and StringUtils objects the service start and response subs rely on.
 */
public static String  _process_globals() throws Exception{
_url_sync = "";
_sql2 = new anywheresoftware.b4a.sql.SQL();
_str = new anywheresoftware.b4a.objects.StringUtils();
_evt_sync = 0;
// task id that tags the sync responses
_evt_sync = (int) (2061);
return "";
}
public static String  _service_create() throws Exception{
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static void  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
ResumableSub_Service_Start rsub = new ResumableSub_Service_Start(null,_startingintent);
rsub.resume(processBA, null);
}
/**
 * Empty handler; jobdone events are taken by the WaitFor calls in service start.
 */
public static void  _jobdone(httpjob _job) throws Exception{
}
/**
 * Start sequence: opens the database, reads the event, schedules the next run, then builds and
 * posts the pending-ticket payload. A nested try around each scheduling call and each HTTP request
 * keeps a failure there to a toast. Everything else falls to state 71.
 */
public static class ResumableSub_Service_Start extends BA.ResumableSub {
public ResumableSub_Service_Start(cl.tordelix.passline.syncservice parent,anywheresoftware.b4a.objects.IntentWrapper _startingintent) {
this.parent = parent;
this._startingintent = _startingintent;
}
long rowLimit;
long rowStep;
cl.tordelix.passline.syncservice parent;
anywheresoftware.b4a.objects.IntentWrapper _startingintent;
String _cad = "";
String _bcad = "";
anywheresoftware.b4a.sql.SQL.CursorWrapper _ctcks = null;
long _x = 0L;
String _ssegm = "";
anywheresoftware.b4a.phone.Phone _ph = null;
anywheresoftware.b4a.sql.SQL.CursorWrapper _cevt = null;
String _fv = "";
long _fvt = 0L;
String[] _a_fvt = null;
String _postdata = "";
httpjob _http_rqst = null;

@Override
public void resume(BA ba, Object[] result) throws Exception {

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 72;
this.catchState = 71;
this.state = 3;
break;

case 3:
this.state = 4;
this.catchState = 71;
break;

case 4:
this.state = 69;
// Without the database file the sub ends at 69 without scheduling another start.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"pl.sqlite")) { 
this.state = 6;
}
break;

case 6:
this.state = 7;
// The False flag opens the file without creating it.
parent._sql2.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"pl.sqlite",anywheresoftware.b4a.keywords.Common.False);
parent._url_sync = "https://sync.example/android/tck.php";
_cad = "";
_bcad = "";
_ctcks = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_x = 0L;
_ssegm = "";
_ph = new anywheresoftware.b4a.phone.Phone();
_cevt = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_cad = "";
break;

case 7:
this.state = 10;
if (parent._sql2.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 9;
}
break;

case 9:
this.state = 10;
return;

case 10:
this.state = 11;
// Only the first evt row is used; it is later read for validador and ev.
_cevt = (anywheresoftware.b4a.sql.SQL.CursorWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), parent._sql2.ExecQuery("SELECT * FROM evt"));
break;

case 11:
this.state = 68;
// With no event rows, state 67 closes the cursor and schedules the next start three hours ahead.
if (_cevt.getRowCount()>0) { 
this.state = 13;
}else {
this.state = 67;
}
break;

case 13:
this.state = 14;
_cevt.setPosition((int) (0));
// fh is parsed with this dd-MM-yyyy pattern.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd-MM-yyyy");
break;

case 14:
this.state = 31;
// the event is today or yesterday: check again in 3 minutes, else in 3 hours
if ((anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_cevt.GetString("fh")))).equals(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())) || anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_cevt.GetString("fh"))+86400000L==anywheresoftware.b4a.keywords.Common.DateTime.DateParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))) { 
this.state = 16;
}else {
this.state = 24;
}
break;

case 16:
this.state = 17;
break;

case 17:
this.state = 22;
this.catchState = 21;
this.state = 19;
break;

case 19:
this.state = 22;
this.catchState = 21;
// 60 × 1000 × 3 = 180,000 ms, so the next start is three minutes ahead. A failure here only shows
// the Service Call 3 toast.
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,"",anywheresoftware.b4a.keywords.Common.DateTime.getNow()+(60*1000*3),anywheresoftware.b4a.keywords.Common.True);
break;

case 21:
this.state = 22;
this.catchState = 71;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error Service Call 3: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage()),anywheresoftware.b4a.keywords.Common.False);
break;

case 22:
this.state = 31;
this.catchState = 71;
break;

case 24:
this.state = 25;
break;

case 25:
this.state = 30;
this.catchState = 29;
this.state = 27;
break;

case 27:
this.state = 30;
this.catchState = 29;
// 60 × 1000 × 60 × 3 = 10,800,000 ms, so the next start is three hours ahead.
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,"",anywheresoftware.b4a.keywords.Common.DateTime.getNow()+(60*1000*60*3),anywheresoftware.b4a.keywords.Common.True);
break;

case 29:
this.state = 30;
this.catchState = 71;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error Service Call 4: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage()),anywheresoftware.b4a.keywords.Common.False);
break;

case 30:
this.state = 31;
this.catchState = 71;
break;

case 31:
this.state = 32;
_fv = "";
_fvt = 0L;
_a_fvt = new String[(int) (0)];
java.util.Arrays.fill(_a_fvt,"");
// Pending tickets are those validated locally (est = 1) but not yet synced (sync = 0).
_ctcks = (anywheresoftware.b4a.sql.SQL.CursorWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), parent._sql2.ExecQuery("SELECT * FROM tc WHERE est = 1 AND sync = 0"));
break;

case 32:
this.state = 65;
// With no pending tickets, state 52 still posts, with an empty a field, so the server reply is
// handled the same way.
if (_ctcks.getRowCount()>0) { 
this.state = 34;
}else {
this.state = 52;
}
break;

case 34:
this.state = 35;
break;

case 35:
this.state = 38;
this.rowStep = 1;
this.rowLimit = (long) (_ctcks.getRowCount()-1);
_x = (long) (0) ;
this.state = 73;
break;

case 37:
this.state = 74;
_ctcks.setPosition((int) (_x));
// The formats must be set before state 75 formats and parses today's date. The Sleep(0) yields
// once per row.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("MM-dd-yyyy");
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm:ss");
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (0));
this.state = 75;
return;

case 38:
this.state = 39;
// The whole ||-joined list is base64-encoded again and URL-encoded into field a. usr and e come
// from the event row, and ad is the device android_id.
_bcad = parent._str.EncodeBase64(_cad.getBytes("UTF8"));
_postdata = "";
_postdata = "ret=tck&usr="+_cevt.GetString("validador")+"&e="+_cevt.GetString("ev")+"&ad="+_ph.GetSettings("android_id")+"&a="+parent._str.EncodeUrl(_bcad.trim(),"UTF8");
break;

case 39:
this.state = 50;
this.catchState = 49;
this.state = 41;
break;

case 41:
this.state = 42;
this.catchState = 49;
_http_rqst = new httpjob();
_http_rqst._initialize(processBA,"",syncservice.getObject());
_http_rqst._poststring(parent._url_sync,_postdata);
// Suspends until the jobdone event for this job; state 76 then takes the job from result[0].
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", processBA, this, (Object)(_http_rqst));
this.state = 76;
return;

case 42:
this.state = 47;
if (_http_rqst._success) { 
this.state = 44;
}else {
this.state = 46;
}
break;

case 44:
this.state = 47;
anywheresoftware.b4a.keywords.Common.LogImpl("46094920",_http_rqst._getstring(),0);
// Both outcomes go through the response subs with _evt_sync, so the task id check there passes.
_http_responsesuccess(_http_rqst._getstring(),parent._evt_sync);
break;

case 46:
this.state = 47;
_http_responseerror(_http_rqst._errormessage,(int) (500),parent._evt_sync);
break;

case 47:
this.state = 50;
// The job is released after either outcome.
_http_rqst._release();
break;

case 49:
this.state = 50;
this.catchState = 71;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error HTTPRequest: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage()),anywheresoftware.b4a.keywords.Common.False);
break;

case 50:
this.state = 65;
this.catchState = 71;
break;

case 52:
this.state = 53;
_postdata = "";
_postdata = "ret=tck&usr="+_cevt.GetString("validador")+"&e="+_cevt.GetString("ev")+"&ad="+_ph.GetSettings("android_id")+"&a=";
break;

case 53:
this.state = 64;
this.catchState = 63;
this.state = 55;
break;

case 55:
this.state = 56;
this.catchState = 63;
_http_rqst = new httpjob();
_http_rqst._initialize(processBA,"",syncservice.getObject());
_http_rqst._poststring(parent._url_sync,_postdata);
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", processBA, this, (Object)(_http_rqst));
this.state = 77;
return;

case 56:
this.state = 61;
if (_http_rqst._success) { 
this.state = 58;
}else {
this.state = 60;
}
break;

case 58:
this.state = 61;
anywheresoftware.b4a.keywords.Common.LogImpl("46094944",_http_rqst._getstring(),0);
_http_responsesuccess(_http_rqst._getstring(),parent._evt_sync);
break;

case 60:
this.state = 61;
_http_responseerror(_http_rqst._errormessage,(int) (500),parent._evt_sync);
break;

case 61:
this.state = 64;
_http_rqst._release();
break;

case 63:
this.state = 64;
this.catchState = 71;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error HTTPRequest: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage()),anywheresoftware.b4a.keywords.Common.False);
break;

case 64:
this.state = 65;
this.catchState = 71;
break;

case 65:
this.state = 68;
// Both cursors are closed here. No start is scheduled on this path beyond the one set in states 19
// or 27.
_ctcks.Close();
_cevt.Close();
break;

case 67:
this.state = 68;
_cevt.Close();
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,"",anywheresoftware.b4a.keywords.Common.DateTime.getNow()+(60*1000*60*3),anywheresoftware.b4a.keywords.Common.True);
break;

case 68:
this.state = 69;
break;

case 69:
this.state = 72;
break;

case 71:
this.state = 72;
this.catchState = 0;
// Outer catch: a toast, then state 72 ends the sub.
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error en ServiceStart_Sync"),anywheresoftware.b4a.keywords.Common.True);
break;

case 72:
this.state = -1;
this.catchState = 0;
break;

case 73:
this.state = 38;
if (this.rowStep > 0 && _x <= this.rowLimit || this.rowStep < 0 &&_x >= this.rowLimit) this.state = 37;
break;

case 74:
this.state = 73;
_x = ((long)(0 + _x + this.rowStep)) ;
break;

case 75:
this.state = 74;
// Parsing today's MM-dd-yyyy date back gives midnight ticks. _a_fvt[1] is the current HH:mm:ss.
// After switching to yyyy-MM-dd, _fv reads as the current date and time, so every row gets the
// same timestamp, up to its own Sleep.
_fvt = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
_a_fvt = anywheresoftware.b4a.keywords.Common.Regex.Split(" ",anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" "+anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd");
_fv = anywheresoftware.b4a.keywords.Common.DateTime.Date(_fvt)+" "+_a_fvt[(int) (1)];
// each pending ticket is appended as base64(base64(hash) && base64(date)) followed by ||
_ssegm = parent._str.EncodeBase64(_ctcks.GetString("hash").getBytes("UTF8"))+"&&"+parent._str.EncodeBase64(_fv.getBytes("UTF8"));
// Restores the dd-MM-yyyy pattern used for the event date.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd-MM-yyyy");
// For example, two rows give S1||S2||, where each S is the row's base64 segment, including a
// trailing separator.
_cad = _cad+parent._str.EncodeBase64(_ssegm.getBytes("UTF8"))+"||";
break;

case 76:
this.state = 42;
_http_rqst = (httpjob) result[0];
break;

case 77:
this.state = 56;
_http_rqst = (httpjob) result[0];
break;

default:
break;
            }
        }
        catch (Exception e) {
            if (this.catchState == 0)
                throw e;
            this.state = this.catchState;
            processBA.setLastException(e);
        }
    }
}
}
}
