/*
 * Runs as an Android background service that syncs a local SQLite ticket database with a remote
 * HTTP endpoint and keeps scheduling its own next start. A broadcast receiver or a scheduled start
 * launches it, and the lifecycle methods hand control to the runtime object processBA, which
 * raises service_create and then service_start. The start sub opens pl.sqlite and schedules the
 * next run from the event date. It then posts a ticket count and, when unsynced attendance rows
 * exist, posts those too, waiting on each HTTP job. Each reply goes to one success handler, tagged
 * with a task id that selects the ticket-insert path or the attendance path. All shared state
 * lives in static fields, and the start sub opens the SQL handle before any reply is handled.
 */
package cl.tordelix.passline;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.StringUtils;

public class syncnewtckservice extends Service {
	/**
	 * Forwards any broadcast to the service, packing the received intent under
	 * "b4a_internal_intent" so the start sub can read it; a null intent is forwarded without that
	 * extra.
	 */
	public static class syncnewtckservice_BR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (syncnewtckservice) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, syncnewtckservice.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
            // Starts the service through the runtime's starter helper rather than calling
            // startService directly.
            anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
     */
    static syncnewtckservice mostCurrent;
	/**
	 * Process-wide runtime, built by the first onCreate only and reused by later instances, which
	 * therefore skip global initialisation and sub loading.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return syncnewtckservice.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        if (processBA == null) {
		    processBA = new BA(this, null, null, "cl.tordelix.passline", "cl.tordelix.passline.syncnewtckservice");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
		    }
            try {
                // Initialises the app's process globals by calling main's static
                // initializeProcessGlobals through reflection; any failure is wrapped in a
                // RuntimeException and aborts creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        // A new helper is made for every instance, even when processBA is reused.
        _service = new ServiceHelper(this);
        processBA.service = this;

        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "cl.tordelix.passline.syncnewtckservice", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When this returns true, the create event fires at once; otherwise it is deferred to the
        // layout-wait runnable queued in onStartCommand.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (syncnewtckservice) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
	}
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// The legacy start entry point delegates with flags and startId both passed as 0.
		onStartCommand(intent, 0, 0);
	}
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
        // The helper runs or queues handleStart; when it returns false, the create event and the
        // start are queued together until layout, and the wait is removed after both have run.
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }})) {
            ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (syncnewtckservice) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// With START_NOT_STICKY, Android does not recreate the service after killing it, so later
		// runs depend on the StartServiceAt calls made by the subs.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (syncnewtckservice) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// _service_start takes an IntentWrapper, so here the starting intent is wrapped and
    		// passed; a parameterless sub would get nothing.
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
        BA.LogInfo("** Service (syncnewtckservice) Destroy **");
    		// The destroy event is raised before service and mostCurrent are cleared, so handlers
    		// still see the live instance.
    		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Binding is not supported; clients can only start the service.
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
public static String  _http101sync_responseerror(String _error,int _statuscode,int _taskid) throws Exception{
String _message = "Se produjo un error: "+_error+" -> Task ID: "+BA.NumberToString(_taskid);
// Retry the sync in 33 seconds
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,"",anywheresoftware.b4a.keywords.Common.DateTime.getNow()+33000,anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static void  _http101sync_responsesuccess(String _response,int _taskid) throws Exception{
// Runs the resumable sub right away until its first Sleep; the rest continues on later
// message-loop turns, so the caller may go on before all rows are written.
ResumableSub_Http101Sync_ResponseSuccess rsub = new ResumableSub_Http101Sync_ResponseSuccess(null,_response,_taskid);
rsub.resume(processBA, null);
}
/**
 * Parses a server reply and writes it into the tc or ast table, as a state machine whose fields
 * keep every local variable across Sleep calls.
 */
public static class ResumableSub_Http101Sync_ResponseSuccess extends BA.ResumableSub {
public ResumableSub_Http101Sync_ResponseSuccess(cl.tordelix.passline.syncnewtckservice parent,String _response,int _taskid) {
this.parent = parent;
this._response = _response;
this._taskid = _taskid;
}
/**
 * Always null here; only static fields are reached through it, which Java resolves without
 * dereferencing the reference.
 */
cl.tordelix.passline.syncnewtckservice parent;
String _response;
int _taskid;
String _result = "";
byte[] _bcad = null;
String[] _ar_tokens = null;
long _x = 0L;
String[] _ar_ast = null;
String[] _ar_res = null;
anywheresoftware.b4a.sql.SQL.CursorWrapper _clist = null;
String _nombre = "";
String _tickets_nuevos = "";
String[] _ar_tcks = null;
String[] _data = null;
int _tck_sync = 0;
anywheresoftware.b4a.sql.SQL.CursorWrapper _chash = null;
/**
 * Start, limit and step of the three For loops, kept as fields so the loops survive a Sleep.
 */
long step9;
long limit9;
long step27;
long limit27;
long step64;
long limit64;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Resumable state machine; an exception moves to the handler state kept in catchState.
    while (true) {
      try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
break;

case 1:
// Handler 100 covers the whole body, so an uncaught failure toasts its message and ends the sub.
this.catchState = 100;
this.state = 3;
break;

case 3:
this.state = 4;
this.catchState = 100;
anywheresoftware.b4a.keywords.Common.LogImpl("46684674","Got Response from NewTckSyn/Ast",0);
_result = "";
break;

case 4:
this.state = 98;
// The task id names the request the reply answers: 2080 takes the attendance path, 2050 the ticket
// path, and any other id goes straight to the end.
if (_taskid==_evt_101sync) {
this.state = 6;
}else if(_taskid==_evt_newtcksync) {
this.state = 46;
}
break;

case 6:
this.state = 7;
anywheresoftware.b4a.keywords.Common.LogImpl("46684677","Processing Response from Ast",0);
_result = _response;
break;

case 7:
this.state = 10;
// The substring "ERROR" anywhere in the reply shows a toast and stops before the "NADA" check or
// any decoding.
if (_result.indexOf("ERROR")>-1) {
this.state = 9;
}
break;

case 9:
this.state = 10;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error en sincronización"),anywheresoftware.b4a.keywords.Common.False);
return;

case 10:
this.state = 13;
// A reply containing "NADA" ends the sub without touching the database.
if (_result.indexOf("NADA")>-1) {
this.state = 12;
}
break;

case 12:
this.state = 13;
return;

case 13:
this.state = 14;
// The database stays open from the service start; it is opened here only if it is not.
if (parent._sql3.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) parent._sql3.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"pl.sqlite",anywheresoftware.b4a.keywords.Common.False);
_bcad = new byte[(int) (0)];
_ar_tokens = new String[(int) (0)];
java.util.Arrays.fill(_ar_tokens,"");
_x = 0L;
_ar_ast = new String[(int) (0)];
java.util.Arrays.fill(_ar_ast,"");
_ar_res = new String[(int) (0)];
java.util.Arrays.fill(_ar_res,"");
_clist = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_nombre = "";
_bcad = parent._strtck.DecodeBase64(_result);
// This path reads the decoded bytes as LATIN1, while the ticket path uses UTF8; the result is then
// cut into sections by "!:!".
_result = anywheresoftware.b4a.keywords.Common.BytesToString(_bcad,(int) (0),_bcad.length,"LATIN1");
_ar_res = anywheresoftware.b4a.keywords.Common.Regex.Split("!:!",_result.trim());
break;

case 14:
this.state = 44;
if (_ar_res.length>0) {
this.state = 16;
}
break;

case 16:
this.state = 17;
// Section 0 is a list of ruts separated by "&&".
_ar_tokens = anywheresoftware.b4a.keywords.Common.Regex.Split("&&",_ar_res[(int) (0)].trim());
break;

case 17:
step9 = 1L;
// The limit is length minus 1, so three tokens give x = 0, 1, 2, and an empty array gives -1 and
// skips the body.
limit9 = _ar_tokens.length-1;
_x = 0L;
this.state = 102;
break;

case 19:
this.state = 20;
break;

case 20:
this.state = 23;
if (_ar_tokens[(int) _x].length()>0) {
this.state = 22;
}
break;

case 22:
// The rut is trimmed but not uppercased, so this UPDATE needs an exact match, unlike the
// UPPER(rut) lookups in section 1.
this.state = 23;
// Mark the attendance record as synced
parent._sql3.ExecNonQuery2("UPDATE ast SET sync=1 WHERE rut=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[] {_ar_tokens[(int) _x].trim()}));
break;

case 23:
this.state = 103;
break;

case 24:
this.state = 43;
// The second section is processed only when it is there and its trimmed text is longer than 3
// characters.
if (_ar_res.length>1 && _ar_res[(int) (1)].trim().length()>3) {
this.state = 26;
}
break;

case 26:
this.state = 27;
// Section 1 holds entries separated by "&!&", each an "&&"-separated pair of rut and estado.
_ar_tokens = anywheresoftware.b4a.keywords.Common.Regex.Split("&!&",_ar_res[(int) (1)].trim());
break;

case 27:
step27 = 1L;
limit27 = _ar_tokens.length-1;
_x = 0L;
this.state = 104;
break;

case 29:
this.state = 30;
break;

case 30:
this.state = 41;
if (_ar_tokens[(int) _x].length()>0) {
this.state = 32;
}
break;

case 32:
this.state = 33;
_ar_ast = anywheresoftware.b4a.keywords.Common.Regex.Split("&&",_ar_tokens[(int) _x].trim());
_nombre = "";
// Looks up the name in tc, ignoring case by uppercasing both sides; when no ticket matches, nombre
// stays "".
_clist = (anywheresoftware.b4a.sql.SQL.CursorWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), (android.database.Cursor)(parent._sql3.ExecQuery2("SELECT * FROM tc WHERE UPPER(rut)=?",new String[] {_ar_ast[(int) (0)].trim().toUpperCase()}))));
break;

case 33:
this.state = 36;
if (_clist.getRowCount()>0) {
this.state = 35;
}
break;

case 35:
this.state = 36;
_clist.setPosition((int) (0));
_nombre = _clist.GetString("nom");
break;

case 36:
_clist.Close();
// Sleep(0) yields to the message loop after each entry and resumes at state 106.
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (0));
this.state = 106;
return;

case 106:
this.state = 37;
_clist = (anywheresoftware.b4a.sql.SQL.CursorWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), (android.database.Cursor)(parent._sql3.ExecQuery2("SELECT * FROM ast WHERE UPPER(rut)=?",new String[] {_ar_ast[(int) (0)].trim().toUpperCase()}))));
break;

case 37:
this.state = 40;
// An ast row is inserted only when none exists for the rut; existing rows keep their estado and
// sync.
if (_clist.getRowCount()==0) {
this.state = 39;
}
break;

case 39:
this.state = 40;
// The rut is stored uppercased with sync "1"; an entry with no "&&" has no index 1, which throws
// here and ends the sub through handler 100, skipping later entries.
parent._sql3.ExecNonQuery2("INSERT INTO ast (rut,nombre,estado,sync) VALUES (?,?,?,?);",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[] {_ar_ast[(int) (0)].trim().toUpperCase(),_nombre,_ar_ast[(int) (1)].trim(),"1"}));
break;

case 40:
this.state = 41;
_clist.Close();
break;

case 41:
this.state = 105;
break;

case 42:
this.state = 43;
break;

case 43:
this.state = 44;
break;

case 44:
this.state = 98;
break;

case 46:
this.state = 47;
anywheresoftware.b4a.keywords.Common.LogImpl("46684728","Processing NewTck",0);
_result = _response;
break;

case 47:
this.state = 50;
// This path checks for "Error" with that exact case, unlike "ERROR" on the attendance path.
if (_result.indexOf("Error")>-1) {
this.state = 49;
}
break;

case 49:
this.state = 50;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error en sincronización"),anywheresoftware.b4a.keywords.Common.False);
return;

case 50:
this.state = 51;
_bcad = new byte[(int) (0)];
_ar_tokens = new String[(int) (0)];
java.util.Arrays.fill(_ar_tokens,"");
_x = 0L;
_tickets_nuevos = "";
_ar_tcks = new String[(int) (0)];
java.util.Arrays.fill(_ar_tcks,"");
_bcad = parent._strtck.DecodeBase64(_result);
_result = anywheresoftware.b4a.keywords.Common.BytesToString(_bcad,(int) (0),_bcad.length,"UTF8");
// The reply is Base64 of UTF-8 text. Token 0 is itself Base64 of a ticket list split by "||".
// Each ticket is "&&"-separated fields in column order hash, nom, pc, est, fv, em, pnom, com, idt,
// rut.
_ar_tokens = anywheresoftware.b4a.keywords.Common.Regex.Split("!:!",_result.trim());
break;

case 51:
this.state = 54;
// A blank decoded reply ends the sub with nothing written.
if (_result.trim().equals("")||_ar_tokens.length==0) {
this.state = 53;
}
break;

case 53:
this.state = 54;
return;

case 54:
// Handler 96 covers the ticket loop: a failure toasts the exception message and skips the
// remaining tickets, then the sub finishes normally.
this.catchState = 96;
this.state = 56;
break;

case 56:
this.state = 57;
this.catchState = 96;
break;

case 57:
this.state = 94;
if (_ar_tokens[(int) (0)].trim().equals("")==false) {
this.state = 59;
}
break;

case 59:
this.state = 60;
_bcad = parent._strtck.DecodeBase64(_ar_tokens[(int) (0)]);
_tickets_nuevos = anywheresoftware.b4a.keywords.Common.BytesToString(_bcad,(int) (0),_bcad.length,"UTF8");
break;

case 60:
this.state = 93;
if (_tickets_nuevos.trim().equals("")==false) {
this.state = 62;
}
break;

case 62:
this.state = 63;
// The bars are escaped because "|" alone is regex alternation and would split between every
// character.
_ar_tcks = anywheresoftware.b4a.keywords.Common.Regex.Split("\\|\\|",_tickets_nuevos.trim());
_data = new String[(int) (0)];
java.util.Arrays.fill(_data,"");
break;

case 63:
step64 = 1L;
limit64 = _ar_tcks.length-1;
_x = 0L;
this.state = 107;
break;

case 65:
this.state = 66;
break;

case 66:
this.state = 91;
if (_ar_tcks[(int) _x].trim().equals("")==false) {
this.state = 68;
}
break;

case 68:
// Yields to the message loop before each non-empty ticket and resumes at state 109.
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (0));
this.state = 109;
return;

case 109:
this.state = 69;
_data = anywheresoftware.b4a.keywords.Common.Regex.Split("&&",_ar_tcks[(int) _x].trim());
break;

case 69:
this.state = 90;
// Indices 0 to 8 are read below, so tickets with fewer than 9 fields are skipped.
if (_data.length>8) {
this.state = 71;
}
break;

case 71:
this.state = 72;
_tck_sync = (int) (0);
break;

case 72:
// Field 3 (est) equal to "1" gives sync 1; any other value, such as "0" or "2", gives 0.
if (_data[(int) (3)].trim().equals("1")) {
this.state = 74;
}else {
this.state = 76;
}
break;

case 74:
this.state = 79;
_tck_sync = (int) (1);
break;

case 76:
this.state = 79;
_tck_sync = (int) (0);
break;

case 79:
_chash = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
// The hash is matched exactly after trimming; a Sleep(0) follows before the count is read.
_chash = (anywheresoftware.b4a.sql.SQL.CursorWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), (android.database.Cursor)(parent._sql3.ExecQuery2("select * from tc where hash =?",new String[] {_data[(int) (0)].trim()}))));
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (0));
this.state = 110;
return;

case 110:
this.state = 80;
break;

case 80:
this.state = 89;
// Only insert tickets whose hash is not stored yet
if (_chash.getRowCount()==0) {
this.state = 82;
}
break;

case 82:
this.state = 83;
break;

case 83:
// Exactly 10 fields take rut from index 9; with 9 or 11 or more fields rut is stored as "0". For
// example "h&&n&&pc&&1&&fv&&em&&pn&&c&&7" has 9 fields and is stored with sync 1, idt 7 and rut
// "0".
if (_data.length==10) {
this.state = 85;
}else {
this.state = 87;
}
break;

case 85:
this.state = 88;
// A "Ã³" in nom and pnom becomes a plain "o".
parent._sql3.ExecNonQuery2("INSERT INTO tc (hash,nom,pc,est,fv,em,pnom,com,sync,idt,rut) VALUES (?,?,?,?,?,?,?,?,?,?,?);",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[] {_data[(int) (0)].trim(),_data[(int) (1)].trim().replace("Ã³","o"),_data[(int) (2)].trim(),_data[(int) (3)].trim(),_data[(int) (4)].trim(),_data[(int) (5)].trim(),_data[(int) (6)].trim().replace("Ã³","o"),_data[(int) (7)].trim(),BA.NumberToString(_tck_sync),_data[(int) (8)].trim(),_data[(int) (9)].trim()}));
break;

case 87:
this.state = 88;
parent._sql3.ExecNonQuery2("INSERT INTO tc (hash,nom,pc,est,fv,em,pnom,com,sync,idt,rut) VALUES (?,?,?,?,?,?,?,?,?,?,?);",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[] {_data[(int) (0)].trim(),_data[(int) (1)].trim().replace("Ã³","o"),_data[(int) (2)].trim(),_data[(int) (3)].trim(),_data[(int) (4)].trim(),_data[(int) (5)].trim(),_data[(int) (6)].trim().replace("Ã³","o"),_data[(int) (7)].trim(),BA.NumberToString(_tck_sync),_data[(int) (8)].trim(),"0"}));
break;

case 88:
this.state = 89;
break;

case 89:
this.state = 90;
// The hash cursor is closed whether or not a row was inserted.
_chash.Close();
break;

case 90:
this.state = 91;
break;

case 91:
this.state = 108;
break;

case 92:
this.state = 93;
break;

case 93:
this.state = 94;
break;

case 94:
this.state = 97;
break;

case 96:
this.state = 97;
this.catchState = 100;
// Shows the caught exception's message and moves on to the end states.
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage()),anywheresoftware.b4a.keywords.Common.False);
break;

case 97:
this.state = 98;
this.catchState = 100;
break;

case 98:
this.state = 101;
break;

case 100:
this.state = 101;
this.catchState = 0;
// The outer handler resets catchState to 0, so a further exception here is rethrown.
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage()),anywheresoftware.b4a.keywords.Common.False);
break;

case 101:
this.state = -1;
this.catchState = 0;
break;

case 102:
this.state = 24;
// The step is always 1, so only the first clause decides whether the body runs again.
if ((step9 > 0 && _x <= limit9) || (step9 < 0 && _x >= limit9)) this.state = 19;
break;

case 103:
this.state = 102;
_x = 0 + _x + step9;
break;

case 104:
this.state = 42;
if ((step27 > 0 && _x <= limit27) || (step27 < 0 && _x >= limit27)) this.state = 29;
break;

case 105:
this.state = 104;
_x = 0 + _x + step27;
break;

case 107:
this.state = 92;
if ((step64 > 0 && _x <= limit64) || (step64 < 0 && _x >= limit64)) this.state = 65;
break;

case 108:
this.state = 107;
_x = 0 + _x + step64;
break;

default:
break;
            }
      } catch (Exception e) {
        if (this.catchState == 0)
            throw e;
        this.state = this.catchState;
        processBA.setLastException(e);
      }
    }
}
}
public static String  _httpsync_responseerror(String _error,int _statuscode,int _taskid) throws Exception{
// Only logs the failure; nothing else happens.
anywheresoftware.b4a.keywords.Common.LogImpl("46750211","Se produjo un error: "+_error+" -> Task ID: "+BA.NumberToString(_taskid),0);
return "";
}
public static String  _httpsync_responsesuccess(String _response,int _taskid) throws Exception{
try {
// Only logs that a reply arrived; the reply itself is not used.
anywheresoftware.b4a.keywords.Common.LogImpl("46815746","Got Response from NewTck",0);
 }
       catch (Exception e6) {
			processBA.setLastException(e6);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage()),anywheresoftware.b4a.keywords.Common.False);
 }
return "";
}
/**
 * Set by the start sub just before the requests that post to it.
 */
public static String _url_newsync = "";
/**
 * One SQL handle shared by the start sub and the reply handler; it is created in _process_globals
 * but stays closed until opened.
 */
public static anywheresoftware.b4a.sql.SQL _sql3 = null;
/**
 * Used for Base64 and URL encoding of payloads and for decoding replies.
 */
public static StringUtils _strtck = null;
public static int _evt_newtcksync = 0;
public static int _evt_101sync = 0;
public cl.tordelix.passline.main _main = null;
public cl.tordelix.passline.syncservice _syncservice = null;
public cl.tordelix.passline.syncnewtckbolservice _syncnewtckbolservice = null;
public cl.tordelix.passline.starter _starter = null;
public cl.tordelix.passline.httputils2service _httputils2service = null;
/**
 * Creates the shared objects and sets the two task ids, 2050 and 2080, which tag each reply with
 * the request it answers.
 */
public static String  _process_globals() throws Exception{
_url_newsync = "";
_sql3 = new anywheresoftware.b4a.sql.SQL();
_strtck = new StringUtils();
_evt_newtcksync = 0;
_evt_101sync = 0;
_evt_newtcksync = (int) (2050);
_evt_101sync = (int) (2080);
return "";
}
public static String  _service_create() throws Exception{
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static void  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// Runs the start sub until its first Sleep or WaitFor, then returns to handleStart.
ResumableSub_Service_Start rsub = new ResumableSub_Service_Start(null,_startingintent);
rsub.resume(processBA, null);
}
/**
 * Opens the database, schedules the next start, then posts the ticket count and any unsynced
 * attendance rows, handing each reply to the success or error handler.
 */
public static class ResumableSub_Service_Start extends BA.ResumableSub {
public ResumableSub_Service_Start(cl.tordelix.passline.syncnewtckservice parent,anywheresoftware.b4a.objects.IntentWrapper _startingintent) {
this.parent = parent;
this._startingintent = _startingintent;
}
cl.tordelix.passline.syncnewtckservice parent;
anywheresoftware.b4a.objects.IntentWrapper _startingintent;
anywheresoftware.b4a.phone.Phone _ph = null;
String _cad = "";
String _bcad = "";
anywheresoftware.b4a.sql.SQL.CursorWrapper _ctcks = null;
anywheresoftware.b4a.sql.SQL.CursorWrapper _cevt = null;
anywheresoftware.b4a.sql.SQL.CursorWrapper _cast = null;
String _str_asist = "";
String _postdata = "";
httpjob _http_rqst = null;
long _x = 0L;
long step26;
long limit26;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Resumable state machine; an exception moves to the handler state kept in catchState.
    while (true) {
      try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.catchState = 57;
this.state = 3;
break;

case 3:
this.state = 4;
this.catchState = 57;
break;

case 4:
this.state = 55;
// Without pl.sqlite the sub jumps to its end and calls no StartServiceAt on this path.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"pl.sqlite")) {
this.state = 6;
}
break;

case 6:
this.state = 7;
anywheresoftware.b4a.keywords.Common.LogImpl("46488072","Tracking 1 NewTckSync",0);
// The false argument opens the file without creating it.
parent._sql3.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"pl.sqlite",anywheresoftware.b4a.keywords.Common.False);
parent._url_newsync = "https://sync.ticketing.example/android/tck.php";
_ph = new anywheresoftware.b4a.phone.Phone();
_cad = "";
_bcad = "";
_ctcks = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_cevt = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_cast = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_str_asist = "";
_postdata = "";
_cad = "";
break;

case 7:
this.state = 10;
if (parent._sql3.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) {
this.state = 9;
}
break;

case 9:
this.state = 10;
return;

case 10:
this.state = 11;
// Only the first evt row is used, at position 0.
_cevt = (anywheresoftware.b4a.sql.SQL.CursorWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), (android.database.Cursor)(parent._sql3.ExecQuery("SELECT * FROM evt"))));
break;

case 11:
if (_cevt.getRowCount()>0) {
this.state = 13;
}else {
this.state = 53;
}
break;

case 13:
this.state = 14;
anywheresoftware.b4a.keywords.Common.LogImpl("46488086","Tracking 2 NewTckSync",0);
_cevt.setPosition((int) (0));
// Sets the global date format before the DateParse calls below read field fh.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd-MM-yyyy");
break;

case 14:
this.catchState = 24;
this.state = 16;
break;

case 16:
this.state = 17;
this.catchState = 24;
break;

case 17:
// Event dated today or yesterday: run again in about five minutes, otherwise much later
if ((anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_cevt.GetString("fh"))).equals(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))==anywheresoftware.b4a.keywords.Common.False && anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_cevt.GetString("fh"))+86400000*(long) (1)!=anywheresoftware.b4a.keywords.Common.DateTime.DateParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())))) {
this.state = 21;
}else {
this.state = 19;
}
break;

case 19:
this.state = 22;
// 300000 + 30 gives a start about 300030 ms from now; state 21 instead waits 6660000 ms, which is
// 111 minutes.
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,"",anywheresoftware.b4a.keywords.Common.DateTime.getNow()+300000+30,anywheresoftware.b4a.keywords.Common.True);
break;

case 21:
this.state = 22;
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,"",anywheresoftware.b4a.keywords.Common.DateTime.getNow()+6660000,anywheresoftware.b4a.keywords.Common.True);
break;

case 22:
this.state = 25;
break;

case 24:
this.state = 25;
this.catchState = 57;
// A date that will not parse shows a toast and skips scheduling, but the requests below still run.
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error llamando al servicio: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage()),anywheresoftware.b4a.keywords.Common.False);
break;

case 25:
this.state = 26;
this.catchState = 57;
// Counts tickets whose pnom contains neither "(TF)" nor "(TB)".
_ctcks = (anywheresoftware.b4a.sql.SQL.CursorWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), (android.database.Cursor)(parent._sql3.ExecQuery("SELECT * FROM tc WHERE NOT pnom LIKE '%(TF)%' and NOT pnom LIKE '%(TB)%'"))));
// For 12 such rows and ev "E1" the text is "12||E1", which is Base64-encoded from UTF-8 here and
// URL-encoded into field a below.
_cad = BA.NumberToString(_ctcks.getRowCount())+"||"+_cevt.GetString("ev");
_ctcks.Close();
_bcad = parent._strtck.EncodeBase64(_cad.getBytes("UTF8"));
break;

case 26:
this.catchState = 50;
this.state = 28;
break;

case 28:
this.catchState = 50;
anywheresoftware.b4a.keywords.Common.LogImpl("46488103","Making request NewTckSync",0);
_postdata = "ret=newtck_sync&a="+parent._strtck.EncodeUrl(_bcad.trim(),"UTF8");
_http_rqst = new httpjob();
_http_rqst._initialize(processBA,"",syncnewtckservice.getObject());
_http_rqst._poststring(parent._url_newsync,_postdata);
// Suspends until jobdone fires for this job, then resumes at state 59 with the job in result[0].
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", processBA, this, (Object)(_http_rqst));
this.state = 59;
return;

case 59:
this.state = 29;
_http_rqst = (httpjob) result[0];
break;

case 29:
if (_http_rqst._success) {
this.state = 31;
}else {
this.state = 33;
}
break;

case 31:
this.state = 34;
anywheresoftware.b4a.keywords.Common.LogImpl("46488114",_http_rqst._getstring(),0);
_http101sync_responsesuccess(_http_rqst._getstring(),parent._evt_newtcksync);
break;

case 33:
this.state = 34;
// The status is always 500 here, and the error handler schedules a start 33 s later.
_http101sync_responseerror(_http_rqst._errormessage,(int) (500),parent._evt_newtcksync);
break;

case 34:
_http_rqst._release();
anywheresoftware.b4a.keywords.Common.LogImpl("46488121","Making request 101Sync",0);
// Waits 30 ms before building the attendance request.
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (30));
this.state = 60;
return;

case 60:
this.state = 35;
_cast = (anywheresoftware.b4a.sql.SQL.CursorWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), (android.database.Cursor)(parent._sql3.ExecQuery("SELECT * FROM ast WHERE sync=0"))));
break;

case 35:
this.state = 48;
if (_cast.getRowCount()>0) {
this.state = 37;
}
break;

case 37:
this.state = 38;
_x = 0L;
break;

case 38:
step26 = 1L;
// The loop runs once for each unsynced row; with no rows this code is not reached, since state 35
// skips to 48.
limit26 = _cast.getRowCount()-1;
_x = 0L;
this.state = 61;
break;

case 40:
_cast.setPosition((int) _x);
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (0));
this.state = 63;
return;

case 63:
this.state = 62;
// Each row appends "rut&&estado||", so two rows give "A&&1||B&&0||" with the trailing separator
// kept.
_str_asist = _str_asist+_cast.GetString("rut")+"&&"+_cast.GetString("estado")+"||";
break;

case 41:
_bcad = parent._strtck.EncodeBase64(_str_asist.getBytes("UTF8"));
// The request carries the event code from the evt row, the device's android_id and the Base64
// attendance list.
_postdata = "ret=101_sync&e="+_cevt.GetString("ev")+"&ad="+_ph.GetSettings("android_id")+"&a="+parent._strtck.EncodeUrl(_bcad.trim(),"UTF8");
_http_rqst = new httpjob();
_http_rqst._initialize(processBA,"",syncnewtckservice.getObject());
_http_rqst._poststring(parent._url_newsync,_postdata);
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", processBA, this, (Object)(_http_rqst));
this.state = 64;
return;

case 64:
this.state = 42;
_http_rqst = (httpjob) result[0];
break;

case 42:
if (_http_rqst._success) {
this.state = 44;
}else {
this.state = 46;
}
break;

case 44:
this.state = 47;
anywheresoftware.b4a.keywords.Common.LogImpl("46488145",_http_rqst._getstring(),0);
_http101sync_responsesuccess(_http_rqst._getstring(),parent._evt_101sync);
break;

case 46:
this.state = 47;
_http101sync_responseerror(_http_rqst._errormessage,(int) (500),parent._evt_101sync);
break;

case 47:
this.state = 48;
_http_rqst._release();
anywheresoftware.b4a.keywords.Common.LogImpl("46488152","Making 2nd request Ast",0);
break;

case 48:
this.state = 51;
_cast.Close();
break;

case 50:
this.state = 51;
this.catchState = 57;
// A failure while building or sending the requests shows a toast, and the sub then closes the evt
// cursor.
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error HTTPRequest: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage()),anywheresoftware.b4a.keywords.Common.False);
break;

case 51:
this.state = 54;
this.catchState = 57;
break;

case 53:
this.state = 54;
// With no event rows the service only schedules another start 300000 ms later.
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,"",anywheresoftware.b4a.keywords.Common.DateTime.getNow()+300000,anywheresoftware.b4a.keywords.Common.True);
break;

case 54:
this.state = 55;
_cevt.Close();
break;

case 55:
this.state = 58;
break;

case 57:
this.state = 58;
this.catchState = 0;
// Outer handler: catchState becomes 0, so a further failure is rethrown to the caller.
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error HTTPRequest: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage()),anywheresoftware.b4a.keywords.Common.False);
break;

case 58:
this.state = -1;
this.catchState = 0;
break;

case 61:
this.state = 41;
// The step is fixed at 1, so each row is read from 0 up to rowCount minus 1.
if ((step26 > 0 && _x <= limit26) || (step26 < 0 && _x >= limit26)) this.state = 40;
break;

case 62:
this.state = 61;
_x = 0 + _x + step26;
break;

default:
break;
            }
      } catch (Exception e) {
        if (this.catchState == 0)
            throw e;
        this.state = this.catchState;
        processBA.setLastException(e);
      }
    }
}
}
/**
 * The HTTP jobs' completions are taken by the start sub's WaitFor calls, which resume with the job
 * in result[0]; this method has no body.
 */
public static void  _jobdone(httpjob _job) throws Exception{
}
}
