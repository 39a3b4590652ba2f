/*
 * Turns a server status code and its message into the text to show the user. Codes 5001000–5001999
 * are mapped through string resources and arrays, codes 5002000–5003999 keep the server message,
 * codes 5000451–5000459 pass the server message through, and every other code yields null. A
 * separate lookup maps four single status codes to resource strings.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;

public class ErrorMessages {
    public static String resolveMessage(int statusCode, String msg) {
        // The server message is the fallback: it survives when a 5001xxx code has no local text,
        // and it is returned unchanged for 5002000–5003999.
        String message = msg;

        if(statusCode>=5001000 && statusCode<=5001999){
            String suggestMsg = getErrorMessage(statusCode);
            if(!TextUtils.isEmpty(suggestMsg)){
                message = suggestMsg;
            }
        }else if(statusCode>=5002000 && statusCode<=5003999){
            //直接跳过API公共参数错误。
        }else{
            // Example: code 5000453 returns msg, while 5000200 returns null, so callers must
            // handle a null result.
            message = passThroughIfInRange(statusCode, msg);
        }

        return message;
    }

    //code=5001xxx 时，对后台一些业务状态码翻译成相应的用户可观察的错误信息。
    public static String getErrorMessage(int statusCode) {
        String message = null;

        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();


        if (statusCode >= 5001000 && statusCode <= 5001999){
            if(statusCode==5001000){
                message = app.getResources().getString(R.string.error_5001000);//"帐号被锁定";
            }else if(statusCode>5001000 && statusCode<=5001003){
                message = app.getResources().getString(R.string.error_5001001);//"帐号或密码错误";
            }else if(statusCode>=5001010 && statusCode<=5001019){
                // Each range maps to an array by its offset from the range's first code, so
                // 5001013 reads index 3 of the 5001010 array.
                message = lookupFromArray(app, statusCode, 5001010, R.array.error_messages_5001010);
            }else if(statusCode>=5001090 && statusCode<=5001099){
                message = lookupFromArray(app, statusCode, 5001090, R.array.error_messages_5001090);
            }else if(statusCode>=5001040 && statusCode<=5001049){
                message = lookupFromArray(app, statusCode, 5001040, R.array.error_messages_5001040);
            }else if(statusCode>=5001051 && statusCode<=5001059){
                // This range starts at 5001051, so 5001051 reads index 0. Codes that fall between
                // ranges, such as 5001004 or 5001050, match no branch and return null.
                message = lookupFromArray(app, statusCode, 5001051, R.array.error_messages_5001051);
            }else if(statusCode>=5001060 && statusCode<=5001069){
                message = lookupFromArray(app, statusCode, 5001060, R.array.error_messages_5001060);
            }else if(statusCode>=5001071 && statusCode<=5001079){
                message = lookupFromArray(app, statusCode, 5001071, R.array.error_messages_5001071);
            }else if(statusCode==5001101){
                ////已在一处登陆了
            }else if(statusCode==5001200){
                //数据库错误
                message = app.getResources().getString(R.string.error_5001200);//"服务器忙";
            }else if(statusCode>=5001201 && statusCode<=5001229){//回复动态，回复评论，转发动态功能
                message = lookupFromArray(app, statusCode, 5001201, R.array.error_messages_5001201);
            }else if(statusCode>=5001231 && statusCode<=5001259){//申请加入，审批成员，踢人及用户操作群，及转让给群里面的管理员，解散群，等健在错误。
                message = lookupFromArray(app, statusCode, 5001231, R.array.error_messages_5001231);
            }else if(statusCode>=5001261 && statusCode<=5001269){//删除分享
                message = lookupFromArray(app, statusCode, 5001261, R.array.error_messages_5001261);
            }
        }

        // A null result here makes resolveMessage keep the server message.
        return message;
    }

    // Code=5000451~5000459，一。校验错误时候，有后台直接返回用户可观察的错误信息。
    public static String passThroughIfInRange(int statusCode, String msg) {
        String message = null;
        if(statusCode>=5000451 && statusCode<=5000459){
            message = msg;
        }
        return message;
    }

    private static String lookupFromArray(Context context, int statusCode, int start, int arrayId){
        return getArrayItem(context, arrayId, statusCode-start);
    }

    private static String getArrayItem(Context context, int arrayId, int index) {
        String[] array=context.getResources().getStringArray(arrayId);
        int len = (array != null) ? array.length : 0;
        // A negative index, or one past the end of the array, gives null instead of throwing, so
        // an array may list fewer entries than its range covers.
        if (0 <= index && index < len) {
            return array[index];
        } else {
            return null;
        }
    }

    public static String getStatusMessage(Context context, int errorCode) {
        // Codes other than the four cases below return an empty string, not null.
        String message = "";
        
        switch(errorCode){
        case 5000405:
            message = context.getString(R.string.status_5000405);
            break;
        case 5000406:
            message = context.getString(R.string.status_5000406);
            break;
        case 5000407:
            message = context.getString(R.string.status_5000407);
            break;
        case 5000408:
            message = context.getString(R.string.status_5000408);
            break;
        }
        return message;
    }
}
