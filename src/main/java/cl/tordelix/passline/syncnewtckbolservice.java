/*
 * Runs an Android background service that asks a ticket server for new tickets of the stored event
 * and copies them into the local SQLite table tc. A broadcast receiver forwards wake-up intents to
 * the service, and the lifecycle methods raise service_create, service_start and service_destroy
 * through the shared processBA, which dispatches them to the matching static subs. Service_Start
 * opens pl.sqlite, reads the first evt row, reschedules the service, and posts the count of stored
 * "(TB)" tickets together with the event code. On success it hands the body to
 * HttpSyncBol_ResponseSuccess, which decodes it and inserts the records whose hash is not yet in
 * tc. The static database handle, codec and task id set by _process_globals are shared by both
 * resumable subs.
 */
package cl.tordelix.passline;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class syncnewtckbolservice extends  android.app.Service{
	/**
	 * Receives the broadcasts that wake the service, including those scheduled by StartServiceAt,
	 * and turns them into a service start.
	 */
	public static class syncnewtckbolservice_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
        BA.LogInfo("** Receiver (syncnewtckbolservice) OnReceive **");
		// The received intent travels inside the new intent under b4a_internal_intent, so the
		// service can still reach its action and extras.
		android.content.Intent in = new android.content.Intent(context, syncnewtckbolservice.class);
		if (intent != null)
			in.putExtra("b4a_internal_intent", intent);
		anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
	}

	}
    /**
     * Points to the running instance between onCreate and onDestroy and is null otherwise.
     */
    static syncnewtckbolservice mostCurrent;
	/**
	 * Holds process-wide state, is built once per process in onCreate, and is used by every static
	 * sub to raise events, schedule work and record exceptions.
	 */
	public static BA processBA;
public static String _url_newsyncbol = "";
/**
 * One shared connection to pl.sqlite, created by _process_globals and opened lazily by both
 * resumable subs.
 */
public static anywheresoftware.b4a.sql.SQL _sql4 = null;
public static anywheresoftware.b4a.objects.StringUtils _strtck = null;
/**
 * The task id that the success handler compares against; Service_Start always passes this same
 * value.
 */
public static int _evt_newtckbol = 0;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return syncnewtckbolservice.class;
	}
	@Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
        // Only the first creation in a process builds processBA and runs the globals setup; later
        // service instances reuse it.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "cl.tordelix.passline", "cl.tordelix.passline.syncnewtckbolservice");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Runs the process globals of the main module by reflection, and any failure is
                // fatal because the statics would otherwise stay unset.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Builds the table of subs by name that raiseEvent and handleStart look up, so
            // service_start is found here.
            processBA.loadHtSubs(this.getClass());
	        ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "cl.tordelix.passline.syncnewtckbolservice", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // The create event is raised here only when the helper allows it; otherwise it is raised
        // later by the deferred runnable in onStartCommand.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (syncnewtckbolservice) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// When the helper refuses an immediate start, the same work is queued until layout is
    	// ready, and the create event is raised first so the ordering is kept.
    	if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }
        })) {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (syncnewtckbolservice) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
					ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// The system does not restart the service after it is killed, so further runs depend on
		// the StartServiceAt calls in Service_Start.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (syncnewtckbolservice) Start **");
    	// Looks up the sub by its lower-case event name; a module without service_start does
    	// nothing on start.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// _service_start takes one parameter, so it receives the start intent wrapped for the
    		// script side.
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
    
	/**
	 * Raises service_destroy before clearing the service reference and mostCurrent, so the handler
	 * still runs with them set.
	 */
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (syncnewtckbolservice) Destroy **");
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
public anywheresoftware.b4a.keywords.Common __c = null;
public cl.tordelix.passline.main _main = null;
public cl.tordelix.passline.syncservice _syncservice = null;
public cl.tordelix.passline.syncnewtckservice _syncnewtckservice = null;
public cl.tordelix.passline.starter _starter = null;
public cl.tordelix.passline.httputils2service _httputils2service = null;
/**
 * Only logs the message and task id; the status code is ignored, and nothing is scheduled or
 * written.
 */
public static String  _httpsyncbol_responseerror(String _error,int _statuscode,int _taskid) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("47143427","Se produjo un error: "+_error+" -> Task ID: "+BA.NumberToString(_taskid),0);
return "";
}
/**
 * Starts a new resumable run with no parent instance, which works because every parent member it
 * reads is static.
 */
public static void  _httpsyncbol_responsesuccess(String _response,int _taskid) throws Exception{
ResumableSub_HttpSyncBol_ResponseSuccess rsub = new ResumableSub_HttpSyncBol_ResponseSuccess(null,_response,_taskid);
rsub.resume(processBA, null);
}
/**
 * Decodes the server reply and inserts the missing tickets. The fields hold the sub's locals, so
 * the state survives the Sleep inside the loop.
 */
public static class ResumableSub_HttpSyncBol_ResponseSuccess extends BA.ResumableSub {
public ResumableSub_HttpSyncBol_ResponseSuccess(cl.tordelix.passline.syncnewtckbolservice parent,String _response,int _taskid) {
this.parent = parent;
this._response = _response;
this._taskid = _taskid;
}
cl.tordelix.passline.syncnewtckbolservice parent;
String _response;
int _taskid;
/**
 * Bounds of the for loop over _ar_tcks; the loop test is in state 56 and the increment in state
 * 57.
 */
long limit25;
long step25;
String _result = "";
byte[] _bcad = null;
String[] _ar_tokens = null;
long _x = 0L;
String _tickets_nuevos = "";
String[] _ar_tcks = null;
String[] _data = null;
int _tck_sync = 0;
anywheresoftware.b4a.sql.SQL.CursorWrapper _chash = null;

/**
 * Each call runs states until it either returns to wait on Sleep or reaches state -1. An exception
 * inside the try region jumps to catchState 54, which logs it, while a catchState of 0 rethrows
 * it.
 */
@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
try {

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
//C
this.state = 1;
if (true) break;

case 1:
//try
this.state = 55;
this.catchState = 54;
this.state = 3;
if (true) break;

case 3:
//C
this.state = 4;
this.catchState = 54;
anywheresoftware.b4a.keywords.Common.LogImpl("47208962","Got Response from TckBol",0);
_result = "";
if (true) break;

case 4:
//if
this.state = 52;
// Replies for any other task id skip straight to the end without touching the database.
if (_taskid==parent._evt_newtckbol) { 
this.state = 6;
}if (true) break;

case 6:
//C
this.state = 7;
if (parent._sql4.IsInitialized() == false) parent._sql4.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"pl.sqlite",anywheresoftware.b4a.keywords.Common.False);
_result = _response;
 if (true) break;

case 7:
//if
this.state = 10;
// The test runs on the raw reply before Base64 decoding, so only a literal "Error" in the encoded
// text stops here.
if (_result.indexOf("Error")>-1) { 
this.state = 9;
}if (true) break;

case 9:
//C
this.state = 10;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error en sincronización"),anywheresoftware.b4a.keywords.Common.False);
// an error response ends the sub
return;

case 10:
//C
this.state = 11;
_bcad = new byte[(int) (0)];
;
_ar_tokens = new String[(int) (0)];
java.util.Arrays.fill(_ar_tokens,"");
_x = 0L;
_tickets_nuevos = "";
_ar_tcks = new String[(int) (0)];
java.util.Arrays.fill(_ar_tcks,"");
// The reply is packed in two layers: outer Base64 text whose decoded form is split on "!:!", and a
// first token that is itself Base64.
_bcad = parent._strtck.DecodeBase64(_result);
// The decoded bytes are read as UTF-8, as the server writes them.
_result = anywheresoftware.b4a.keywords.Common.BytesToString(_bcad,(int) (0),_bcad.length,"UTF8");
// Split takes a regular expression; "!:!" has no special characters, so it matches literally.
_ar_tokens = anywheresoftware.b4a.keywords.Common.Regex.Split("!:!",_result.trim());
 if (true) break;

case 11:
//if
this.state = 14;
if (_result.trim().equals("") || _ar_tokens.length==0) { 
this.state = 13;
}if (true) break;

case 13:
//C
this.state = 14;
// nothing to process
return;

case 14:
//if
this.state = 51;
// Only the first "!:!" token is read; a blank first token ends the sub without inserting anything.
if (_ar_tokens[(int) (0)].trim().equals("") == false) { 
this.state = 16;
}if (true) break;

case 16:
//C
this.state = 17;
_bcad = parent._strtck.DecodeBase64(_ar_tokens[(int) (0)]);
_tickets_nuevos = anywheresoftware.b4a.keywords.Common.BytesToString(_bcad,(int) (0),_bcad.length,"UTF8");
 if (true) break;

case 17:
//if
this.state = 50;
if (_tickets_nuevos.trim().equals("") == false) { 
this.state = 19;
}if (true) break;

case 19:
//C
this.state = 20;
// The pipes are escaped because a bare "||" would be regex alternation of empty patterns and match
// between every character.
_ar_tcks = anywheresoftware.b4a.keywords.Common.Regex.Split("\\|\\|",_tickets_nuevos.trim());
_data = new String[(int) (0)];
java.util.Arrays.fill(_data,"");
 if (true) break;

case 20:
//for
this.state = 49;
step25 = 1;
// With zero records the limit is -1 and the test in state 56 fails at once, so the body never
// runs.
limit25 = (long) (_ar_tcks.length-1);
_x = (long) (0) ;
this.state = 56;
if (true) break;

case 22:
//C
this.state = 23;
if (true) break;

case 23:
//if
this.state = 48;
if (_ar_tcks[(int) (_x)].trim().equals("") == false) { 
this.state = 25;
}if (true) break;

case 25:
//C
this.state = 26;
// Fields by position are hash, nom, pc, est, fv, em, pnom, com, idt and, when present, rut. For
// example "h1&&Ana&&A1&&1&&x&&y&&Ana (TB)&&z&&7" gives 9 fields with sync 1 and rut '0'.
_data = anywheresoftware.b4a.keywords.Common.Regex.Split("&&",_ar_tcks[(int) (_x)].trim());
 if (true) break;

case 26:
//if
this.state = 47;
// Records with eight or fewer fields are skipped.
if (_data.length>8) { 
this.state = 28;
}if (true) break;

case 28:
//C
this.state = 29;
_tck_sync = (int) (0);
if (true) break;

case 29:
//if
this.state = 36;
// The sync column mirrors the est field: "1" gives 1, and anything else, such as "0" or "2", gives
// 0.
if (_data[(int) (3)].trim().equals("1")) { 
this.state = 31;
}else {
this.state = 33;
}if (true) break;

case 31:
//C
this.state = 36;
_tck_sync = (int) (1);
 if (true) break;

case 33:
//C
this.state = 36;
_tck_sync = (int) (0);
 if (true) break;

case 36:
//C
this.state = 37;
_chash = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
// Duplicate detection relies only on the hash field, so a record whose hash already exists is
// never updated.
_chash = (anywheresoftware.b4a.sql.SQL.CursorWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), parent._sql4.ExecQuery2("select * from tc where hash = ?", new String[]{_data[(int) (0)].trim()}));
// Yields for 10 ms after each lookup, letting the main thread run between records; the run resumes
// in state 58 with the cursor still open.
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (10));
this.state = 58;
return;
case 58:
//C
this.state = 37;
;
if (true) break;

case 37:
//if
this.state = 46;
if (_chash.getRowCount()==0) { 
this.state = 39;
}if (true) break;

case 39:
//C
this.state = 40;
if (true) break;

case 40:
//if
this.state = 45;
// Only exactly ten fields supply a rut; nine fields, or eleven and more, go to the branch that
// stores '0'.
if (_data.length==10) { 
this.state = 42;
}else {
this.state = 44;
}if (true) break;

case 42:
//C
this.state = 45;
// A "Ã³" in nom and pnom is replaced with a plain "o".
parent._sql4.ExecNonQuery2("INSERT INTO tc (hash,nom,pc,est,fv,em,pnom,com,sync,idt,rut) VALUES (?,?,?,?,?,?,?,?,?,?,?);",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_data[(int) (0)].trim(),_data[(int) (1)].trim().replace("Ã³","o"),_data[(int) (2)].trim(),_data[(int) (3)].trim(),_data[(int) (4)].trim(),_data[(int) (5)].trim(),_data[(int) (6)].trim().replace("Ã³","o"),_data[(int) (7)].trim(),BA.NumberToString(_tck_sync),_data[(int) (8)].trim(),_data[(int) (9)].trim()}));
 if (true) break;

case 44:
//C
this.state = 45;
// without a rut field the ticket is stored with rut '0'
parent._sql4.ExecNonQuery2("INSERT INTO tc (hash,nom,pc,est,fv,em,pnom,com,sync,idt,rut) VALUES (?,?,?,?,?,?,?,?,?,?,?);",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_data[(int) (0)].trim(),_data[(int) (1)].trim().replace("Ã³","o"),_data[(int) (2)].trim(),_data[(int) (3)].trim(),_data[(int) (4)].trim(),_data[(int) (5)].trim(),_data[(int) (6)].trim().replace("Ã³","o"),_data[(int) (7)].trim(),BA.NumberToString(_tck_sync),_data[(int) (8)].trim(),"0"}));
 if (true) break;

case 45:
//C
this.state = 46;
;
 if (true) break;

case 46:
//C
this.state = 47;
;
// The cursor is closed for every record that reached the lookup, whether or not it was inserted.
_chash.Close();
 if (true) break;

case 47:
//C
this.state = 48;
;
 if (true) break;

case 48:
//C
this.state = 57;
;
 if (true) break;

case 49:
//C
this.state = 50;
;
 if (true) break;

case 50:
//C
this.state = 51;
;
 if (true) break;

case 51:
//C
this.state = 52;
;
 if (true) break;

case 52:
//C
this.state = 55;
;
 if (true) break;

case 54:
//C
this.state = 55;
this.catchState = 0;
// Errors from parsing or SQL end the whole sub, so records after the failing one are not processed
// in that run.
anywheresoftware.b4a.keywords.Common.LogImpl("47209014",anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
 if (true) break;

case 55:
//C
this.state = -1;
this.catchState = 0;
;
if (true) break;

case 56:
//for
this.state = 49;
// The loop runs while x <= limit for a positive step; for 3 records x takes 0, 1 and 2, then
// reaches 3 and leaves through state 49.
if (step25 > 0 && _x <= limit25 || step25 < 0 && _x >= limit25) this.state = 22;
if (true) break;

case 57:
//C
this.state = 56;
_x = ((long)(0 + _x + step25)) ;
if (true) break;
}
} 
}
catch (Exception e) {
// The catch region covers resumes after Sleep too, because state and catchState are fields kept
// between calls.
if (this.catchState == 0) throw e;
this.state = this.catchState;
processBA.setLastException(e); }
}
}
}
public static String  _process_globals() throws Exception{
_url_newsyncbol = "";
_sql4 = new anywheresoftware.b4a.sql.SQL();
_strtck = new anywheresoftware.b4a.objects.StringUtils();
_evt_newtckbol = 0;
// The sync task id is fixed at this value once the globals are set.
_evt_newtckbol = (int) (2099);
return "";
}
public static String  _service_create() throws Exception{
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
/**
 * Runs on every start of the service and performs one request per start.
 */
public static void  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
ResumableSub_Service_Start rsub = new ResumableSub_Service_Start(null,_startingintent);
rsub.resume(processBA, null);
}
public static class ResumableSub_Service_Start extends BA.ResumableSub {
public ResumableSub_Service_Start(cl.tordelix.passline.syncnewtckbolservice parent,anywheresoftware.b4a.objects.IntentWrapper _startingintent) {
this.parent = parent;
this._startingintent = _startingintent;
}
cl.tordelix.passline.syncnewtckbolservice parent;
anywheresoftware.b4a.objects.IntentWrapper _startingintent;
String _cad = "";
String _bcad = "";
anywheresoftware.b4a.sql.SQL.CursorWrapper _ctcks = null;
anywheresoftware.b4a.sql.SQL.CursorWrapper _cevt = null;
String _postdata = "";
httpjob _http_rqst = null;

/**
 * Same state-machine pattern as the response handler: it returns at WaitFor and continues in state
 * 37 with the finished job passed in result.
 */
@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
try {

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
//C
this.state = 1;
if (true) break;

case 1:
//try
this.state = 36;
this.catchState = 35;
this.state = 3;
if (true) break;

case 3:
//C
this.state = 4;
this.catchState = 35;
if (true) break;

case 4:
//if
this.state = 33;
// Without pl.sqlite the run ends at once and schedules no next start.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"pl.sqlite")) { 
this.state = 6;
}if (true) break;

case 6:
//C
this.state = 7;
parent._sql4.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"pl.sqlite",anywheresoftware.b4a.keywords.Common.False);
parent._url_newsyncbol = "https://tickets.example/android/tck.php";
_cad = "";
_bcad = "";
_ctcks = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_cevt = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_postdata = "";
_cad = "";
if (true) break;

case 7:
//if
this.state = 10;
if (parent._sql4.IsInitialized() == false) { 
this.state = 9;
}if (true) break;

case 9:
//C
this.state = 10;
// database could not be opened
return;

case 10:
//C
this.state = 11;
_cevt = (anywheresoftware.b4a.sql.SQL.CursorWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), parent._sql4.ExecQuery("SELECT * FROM evt"));
 if (true) break;

case 11:
//if
this.state = 32;
// An empty evt table closes the cursor and only schedules a retry, so no request is sent.
if (_cevt.getRowCount()>0) { 
this.state = 13;
}else {
this.state = 31;
}if (true) break;

case 13:
//C
this.state = 14;
_cevt.setPosition((int) (0));
// The format must be set before DateParse below, which reads fh as day-month-year such as
// "05-03-2024".
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd-MM-yyyy");
if (true) break;

case 14:
//if
this.state = 23;
// Only the rescheduling depends on boleteria; for any other value the request below is still sent,
// but no next start is set.
if (_cevt.GetString("boleteria").equals("1")) { 
this.state = 16;
}if (true) break;

case 16:
//C
this.state = 17;
 if (true) break;

case 17:
//if
// event dated today or yesterday: run again in 4 minutes, otherwise much later
this.state = 22;
// The second test maps yesterday to today: if fh parses to midnight of the previous day, adding
// 86400000 ms gives the midnight that DateParse returns for today's date.
if ((anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_cevt.GetString("fh"))).equals(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())) || anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_cevt.GetString("fh"))+86400000L==anywheresoftware.b4a.keywords.Common.DateTime.DateParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())))) { 
this.state = 19;
}else {
this.state = 21;
}if (true) break;

case 19:
//C
this.state = 22;
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,"",anywheresoftware.b4a.keywords.Common.DateTime.getNow()+(long) (240000),anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 21:
//C
this.state = 22;
// 10560000 ms is 176 minutes, so the next run is near three hours away.
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,"",anywheresoftware.b4a.keywords.Common.DateTime.getNow()+(long) (10560000),anywheresoftware.b4a.keywords.Common.True);
if (true) break;

case 22:
//C
this.state = 23;
;
 if (true) break;

case 23:
//C
this.state = 24;
// The count covers every tc row whose pnom contains "(TB)", including rows inserted by earlier
// runs.
_ctcks = (anywheresoftware.b4a.sql.SQL.CursorWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), parent._sql4.ExecQuery("SELECT * FROM tc where pnom like '%(TB)%'"));
// Payload is the count, then "||", then the event code, for example "3||15" for three tickets and
// event 15.
_cad = BA.NumberToString(_ctcks.getRowCount())+"||"+_cevt.GetString("ev");
_bcad = parent._strtck.EncodeBase64(_cad.getBytes("UTF8"));
// Base64 can contain + / and =, so it is URL-encoded before it goes into the form body.
_postdata = "ret=newtckbol_sync&a="+parent._strtck.EncodeUrl(_bcad.trim(),"UTF8");
_cevt.Close();
_ctcks.Close();
_http_rqst = new httpjob();
// The job is tied to this service, so its completion event is delivered back to this module for
// the WaitFor below.
_http_rqst._initialize(processBA,"",syncnewtckbolservice.getObject());
_http_rqst._poststring(parent._url_newsyncbol,_postdata);
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", processBA, this, _http_rqst);
this.state = 37;
return;
case 37:
//C
this.state = 24;
_http_rqst = (httpjob) result[0];
;
if (true) break;

case 24:
//if
this.state = 29;
// A successful HTTP job passes the body on with the fixed task id; its processing continues in
// parallel and may still be running after the job is released.
if (_http_rqst._success) { 
this.state = 26;
}else {
this.state = 28;
}if (true) break;

case 26:
//C
this.state = 29;
anywheresoftware.b4a.keywords.Common.LogImpl("47012394",_http_rqst._getstring(),0);
_httpsyncbol_responsesuccess(_http_rqst._getstring(),parent._evt_newtckbol);
 if (true) break;

case 28:
//C
this.state = 29;
// The status is always passed as 500, whatever the job reports.
_httpsyncbol_responseerror(_http_rqst._errormessage,(int) (500),parent._evt_newtckbol);
 if (true) break;

case 29:
//C
this.state = 32;
;
// Release is called after both outcomes, and the body has already been read into a string
// beforehand.
_http_rqst._release();
anywheresoftware.b4a.keywords.Common.LogImpl("47012401","Making request TckBol",0);
 if (true) break;

case 31:
//C
// no event stored: check again in 3 hours
this.state = 32;
_cevt.Close();
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,"",anywheresoftware.b4a.keywords.Common.DateTime.getNow()+(long) (10800000),anywheresoftware.b4a.keywords.Common.True);
if (true) break;

case 32:
//C
this.state = 33;
;
 if (true) break;

case 33:
//C
this.state = 36;
;
 if (true) break;

// Any exception, including a date parse failure, is logged here; the StartServiceAt calls that
// follow it in the flow are then skipped.
case 35:
//C
this.state = 36;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("47012408","Error en request: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
 if (true) break;

case 36:
//C
this.state = -1;
this.catchState = 0;
;
if (true) break;
}
} 
}
catch (Exception e) {
if (this.catchState == 0) throw e;
this.state = this.catchState;
processBA.setLastException(e); }
}
}
}
public static void  _jobdone(httpjob _job) throws Exception{
}
}
