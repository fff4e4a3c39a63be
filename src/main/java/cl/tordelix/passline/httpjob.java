/*
 * Holds one POST request's inputs and outcome. _initialize stores the BA, the job name and the
 * target, so it must run first. _poststring then sets the URL and the UTF-8 body and hands the job
 * to httputils2service._submitjob. That method fills _success, _errormessage and _response on its
 * own thread and then raises jobdone through _ba.
 */
package cl.tordelix.passline;

import anywheresoftware.b4a.BA;

/** One HTTP request; httputils2service runs it and raises JobDone with the job as sender. */
public class httpjob {
    public BA _ba;
    public String _jobname = "";
    public Object _target = null;
    public String _url = "";
    public byte[] _postdata = null;
    public boolean _success = false;
    public String _errormessage = "";
    public byte[] _response = null;

    public String _initialize(BA _ba, String _name, Object _target) throws Exception {
        this._ba = _ba;
        _jobname = _name;
        this._target = _target;
        return "";
    }

    /** Sends the text as a form POST. */
    public String _poststring(String _link, String _text) throws Exception {
        _url = _link;
        _postdata = _text.getBytes("UTF8");
        httputils2service._submitjob(this);
        return "";
    }

    /** The reply as UTF-8 text; it can be read any number of times until the job is released. */
    public String _getstring() throws Exception {
        // When _response is null, as after _release or a failed request, new String throws a
        // NullPointerException.
        return new String(_response, "UTF8");
    }

    public String _release() throws Exception {
        _response = null;
        return "";
    }
}
