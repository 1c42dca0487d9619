/*
 * Bridges a web page to a card reader: each call reads an IC card of type "102" or "4442", checks
 * the data with a card server and can write server-supplied data back to the card. Validation runs
 * first, then card I/O runs on Cordova's thread pool, and each server request is started on the UI
 * thread. Each server reply either finishes the call or starts the next step: password fetch, card
 * read, server read, then server write. Every result is sent with keep-callback set, and the
 * reader opened at the start is closed at each point where the chain stops after opening it.
 */
package com.nortalor.plugins;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nortalor.base.BaseApplication;
import com.nortalor.entity.ICcardBean;
import com.nortalor.http.HttpUtils;
import com.nortalor.utils.DateUtil;
import com.nortalor.utils.ICCardUtil;
import com.seltaza.NewOutworkCloudZyGas.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ICCardPlugin extends CordovaPlugin {

    /**
     * Callback used by every step of the chain, including the HTTP callbacks; each execute call
     * replaces it, so results of a chain still running go to whichever context was stored last.
     */
    private CallbackContext mCallbackContext;

    /**
     * Parses the first argument into an ICcardBean, stores the callback, then dispatches
     * "readAndWriteCard" or "get102Pwd" to a pool thread and returns true at once; the real
     * outcome arrives later through mCallbackContext.
     */
    @Override
    public boolean execute(String action, String args, final CallbackContext callbackContext) throws JSONException {
        Log.i("aaaa","================ICCardPlugin=============execute=======================");
        Log.i("aaaa","========args:"+args);
        JSONObject cardObj = null;
        if(args!=null){
            // args is the JSON array text from the page; only element 0 is used, and a null args
            // or a non-object first element leads to the "参数为空" error with a false return.
            JSONArray params = new JSONArray(args);
            cardObj = params.optJSONObject(0);
        }
        if(cardObj==null){
            callbackContext.error("参数为空");
            return false;
        }
        // fastjson maps the object's keys onto ICcardBean fields, so key names from the page must
        // match the bean's property names.
        final ICcardBean bean = JSON.parseObject(cardObj.toString(), ICcardBean.class);
        if(bean==null){
            callbackContext.error("参数解析出错");
            return false;
        }
        // Stored before the worker starts because every later step reads the field rather than the
        // local parameter.
        mCallbackContext = callbackContext;
        if ("readAndWriteCard".equals(action)) {
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // These checks run before ICCardUtil.open, so the error paths here need no
                    // close call.
                    if("102".equals(bean.getCardType())){
                        if(TextUtils.isEmpty(bean.getAreaCode())){
                            PluginResult result = new PluginResult(PluginResult.Status.ERROR,"areaCode为空");
                            result.setKeepCallback(true);
                            mCallbackContext.sendPluginResult(result);
                            return;
                        }
                        // The amount only matters when operationFlag is "1" (read then write); for
                        // example orderAmount 0 with flag "0" passes and does a read only.
                        if(bean.getOrderAmount()<=0 && "1".equals(bean.getOperationFlag())){
                            PluginResult result = new PluginResult(PluginResult.Status.ERROR,"请检查orderAmount");
                            result.setKeepCallback(true);
                            mCallbackContext.sendPluginResult(result);
                            return;
                        }
                        // The false flag makes getCardPwdServer go on to read the card instead of
                        // returning the password.
                        getPwdCard102(bean,false);
                    }else if("4442".equals(bean.getCardType())){
                        if(bean.getOrderAmount()<=0 && "1".equals(bean.getOperationFlag())){
                            PluginResult result = new PluginResult(PluginResult.Status.ERROR,"请检查orderAmount");
                            result.setKeepCallback(true);
                            mCallbackContext.sendPluginResult(result);
                            return;
                        }
                        readCard4442(bean);
                    }else{
                        // Any cardType other than "102" or "4442", including null, ends here.
                        PluginResult result = new PluginResult(PluginResult.Status.ERROR,"请检查cardType");
                        result.setKeepCallback(true);
                        mCallbackContext.sendPluginResult(result);
                    }
                }
            });
            return true;
        }else if("get102Pwd".equals(action)) {
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    if(TextUtils.isEmpty(bean.getAreaCode())){
                        PluginResult result = new PluginResult(PluginResult.Status.ERROR,"areaCode为空");
                        result.setKeepCallback(true);
                        mCallbackContext.sendPluginResult(result);
                        return;
                    }
                    getPwdCard102(bean,true);
                }
            });
            return true;
        }
        // Other action names also return true, and no result is sent for them.
        return true;
    }


    /**
     * Opens the reader and checks for a card with checkCard(21); a nonzero return means no usable
     * card. It then reads 256 units from offset 0 into the bean and hands over to the server read
     * on the UI thread, leaving the reader open for the later write.
     */
    private void readCard4442(final ICcardBean cardBean){
        ICCardUtil.open();
        int nCheckRet = ICCardUtil.checkCard(21);
        if(nCheckRet != 0){
            PluginResult result = new PluginResult(PluginResult.Status.ERROR,"请插入对应的IC卡");
            result.setKeepCallback(true);
            mCallbackContext.sendPluginResult(result);
            ICCardUtil.close();
            return;
        }
        String cardInfo = ICCardUtil.readCardInfo(0,256);
        // An empty or null read is treated as a failed read; close is called here because this
        // path ends the chain.
        if(TextUtils.isEmpty(cardInfo)){
            PluginResult result = new PluginResult(PluginResult.Status.ERROR,"读取卡数据失败");
            result.setKeepCallback(true);
            mCallbackContext.sendPluginResult(result);
            ICCardUtil.close();
            return;
        }
        cardBean.setCardInfo(cardInfo);
        // The HTTP request is started from the UI thread; the reader stays open until the server
        // reply handler closes it.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reqReadCardServer(cardBean);
            }
        });
    }

    /**
     * Opens the reader, checks for a card with checkCard(53) and reads the password data with
     * getCardPwdInfo(16,2). It stores that data in cardPwdStr and then asks the server to turn it
     * into the card password; getPwdFlag is passed through to decide what happens after the server
     * replies.
     */
    private void getPwdCard102(final ICcardBean cardBean, final boolean getPwdFlag){
        ICCardUtil.open();
        int nCheckRet = ICCardUtil.checkCard(53);
        if(nCheckRet != 0){
            PluginResult result = new PluginResult(PluginResult.Status.ERROR,"请插入对应的IC卡");
            result.setKeepCallback(true);
            mCallbackContext.sendPluginResult(result);
            ICCardUtil.close();
            return;
        }
        String cardPwdInfo = ICCardUtil.getCardPwdInfo(16,2);
        if(TextUtils.isEmpty(cardPwdInfo)){
            PluginResult result = new PluginResult(PluginResult.Status.ERROR,"读取卡密码失败");
            result.setKeepCallback(true);
            mCallbackContext.sendPluginResult(result);
            ICCardUtil.close();
            return;
        }
        cardBean.setCardPwdStr(cardPwdInfo);
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getCardPwdServer(cardBean,getPwdFlag);
            }
        });
    }

    /**
     * Runs inside the CardPwdGet reply handler, after cardPwd has been set from the server; it
     * relies on the reader that getPwdCard102 opened and does not open it again.
     */
    private void readCard102(final ICcardBean bean){
        int nCheckRet = ICCardUtil.checkCard(53);
        if(nCheckRet != 0){
            PluginResult result = new PluginResult(PluginResult.Status.ERROR,"请插入对应的IC卡");
            result.setKeepCallback(true);
            mCallbackContext.sendPluginResult(result);
            ICCardUtil.close();
            return;
        }
        // Reads 64 units starting at 22 with the server-provided password; reqWriteCardServer adds
        // the same 22 to its write offset for 102 cards.
        String cardInfo = ICCardUtil.read102CardInfo(bean.getCardPwd(),22,64);
        if(TextUtils.isEmpty(cardInfo)){
            PluginResult result = new PluginResult(PluginResult.Status.ERROR,"读取卡数据失败");
            result.setKeepCallback(true);
            mCallbackContext.sendPluginResult(result);
            ICCardUtil.close();
            return;
        }
        bean.setCardInfo(cardInfo);
        // Called directly rather than through runOnUiThread, because this already runs in an HTTP
        // callback.
        reqReadCardServer(bean);
    }


    /**
     * Posts the raw card data and areaCode to ReadCard/<cardName> and records cardNo, orderTotal
     * and the next order count from the reply. It then either starts the write (operationFlag "1")
     * or returns the read result to the page and closes the reader.
     */
    public void reqReadCardServer(final ICcardBean cardBean){
        Map<String,Object> map = new HashMap<>();
        map.put("data",cardBean.getCardInfo());
        map.put("userNo","");
        map.put("orgCode","");
        // A null areaCode is sent as an empty string; 4442 requests reach here without the
        // areaCode check that 102 requests get.
        map.put("areaCode",cardBean.getAreaCode()!=null?cardBean.getAreaCode():"");
        String httpUrl = BaseApplication.getInstance().getString(R.string.server_url) + "cardserver-web/ReadCard/" + cardBean.getCardName();
        HttpUtils.request(true, httpUrl, map, 50000,
                new StringCallBack(mCallbackContext){
                    @Override
                    public void onSucceed(String response) {
                        Log.d("ICCardHttp", "==reqReadCardServer==onResponse:" + response);
                        try {
                            JSONObject respJson = new JSONObject(response);
                            boolean succFlag = respJson.getBoolean("success");
                            // A reply with success false is passed on as an ERROR whose message is
                            // a JSON string holding errorType and errorMsg.
                            if(!succFlag){
                                JSONObject errorJson = new JSONObject();
                                errorJson.put("errorType",respJson.getString("errorType"));
                                errorJson.put("errorMsg",respJson.getString("errorMsg"));
                                PluginResult result = new PluginResult(PluginResult.Status.ERROR,errorJson.toString());
                                result.setKeepCallback(true);
                                mCallbackContext.sendPluginResult(result);
                                ICCardUtil.close();
                                return;
                            }
                            cardBean.setCardNo(respJson.getString("cardNo"));
                            cardBean.setOrderTotal(respJson.getDouble("orderTotal"));
                            // The count is advanced locally, for example a server orderCnt of 5
                            // becomes 6; that 6 is what the write request sends and what a
                            // read-only answer reports.
                            cardBean.setOrderCnt(respJson.getInt("orderCnt")+1);
                            // The reader is not closed on this branch because reqWriteCardServer
                            // still needs it.
                            if("1".equals(cardBean.getOperationFlag())){
                                reqWriteCardServer(cardBean);
                                return;
                            }
                            //只读卡
                            JSONObject answerJson = new JSONObject();
                            answerJson.put("success",true);
                            answerJson.put("message","读卡成功");
                            JSONObject dataJson = new JSONObject();
                            dataJson.put("cardNo",cardBean.getCardNo());
                            dataJson.put("orderAmount",cardBean.getOrderAmount());
                            dataJson.put("orderCnt",cardBean.getOrderCnt());
                            dataJson.put("orderTotal",cardBean.getOrderTotal());
                            // meterAmount and bigMeter are read only here; if either key is
                            // absent, getDouble or getString throws and the catch below reports an
                            // error instead of the read result.
                            dataJson.put("meterAmount",respJson.getDouble("meterAmount"));
                            dataJson.put("cardType",cardBean.getCardType());
                            dataJson.put("cardName",cardBean.getCardName());
                            dataJson.put("bigMeter",respJson.getString("bigMeter"));   //大表
                            answerJson.put("data",dataJson);
                            Log.d("aaaa","=======pluginResult=====respJson.toString():"+answerJson.toString());
                            PluginResult result = new PluginResult(PluginResult.Status.OK,answerJson.toString());
                            result.setKeepCallback(true);
                            mCallbackContext.sendPluginResult(result);
                            ICCardUtil.close();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            PluginResult result = new PluginResult(PluginResult.Status.ERROR,e.getMessage());
                            result.setKeepCallback(true);
                            mCallbackContext.sendPluginResult(result);
                            ICCardUtil.close();
                        }
                    }

                    // Transport failures send the exception message as the error and close the
                    // reader.
                    @Override
                    public void onFailed(Throwable ex) {
                        PluginResult result = new PluginResult(PluginResult.Status.ERROR,ex.getMessage());
                        result.setKeepCallback(true);
                        mCallbackContext.sendPluginResult(result);
                        ICCardUtil.close();
                    }
                });
    }

    /**
     * Posts the order details with the card data to WriteCard/<cardName>. The reply supplies a
     * password, the data to write, an offset and a length, and the card is written in the way its
     * type needs. The reader is closed on every outcome.
     */
    private void reqWriteCardServer(final ICcardBean cardBean){
        Map<String,Object> map = new HashMap<>();
        map.put("transactionBatchNum","");
        map.put("cardNo",cardBean.getCardNo());
        map.put("orderDate",DateUtil.dateFormatDay2(new Date()));
        // Numeric values are sent as strings through concatenation with "".
        map.put("orderCnt",cardBean.getOrderCnt()+"");
        map.put("orderAmount",cardBean.getOrderAmount()+"");
        map.put("orderTotal",cardBean.getOrderTotal()+"");
        map.put("areaCode",cardBean.getAreaCode()==null?"":cardBean.getAreaCode());
        map.put("data",cardBean.getCardInfo());
        map.put("confirmResult","");
        // The URL ends with the page-supplied cardName, so cardName picks the server endpoint for
        // both read and write.
        String httpUrl = BaseApplication.getInstance().getString(R.string.server_url) + "cardserver-web/WriteCard/"+cardBean.getCardName();
        HttpUtils.request(true, httpUrl, map, 50000, new StringCallBack(mCallbackContext){
                    @Override
                    public void onSucceed(String response) {
                        // the response carries the card password, so it is not logged
                        Log.d("ICCardHttp", "====onResponse");
                        try {
                            JSONObject respJson = new JSONObject(response);
                            boolean succFlag = respJson.getBoolean("success");
                            if(succFlag){
                                String passWord = respJson.getString("password");
                                String cardData = respJson.getString("cardData");
                                int offset = respJson.getInt("offset");
                                int len = respJson.getInt("len");
                                // Stays -1 when cardType matches neither branch, which leads to
                                // the "写卡失败" error.
                                int writeCode = -1;
                                if("4442".equals(cardBean.getCardType())){
                                    // 4442 cards are written with the password from this reply at
                                    // the server's offset unchanged.
                                    writeCode= ICCardUtil.writeCardInfo(passWord, cardData, offset, len);
                                }else if("102".equals(cardBean.getCardType())){
                                    String cardPwd = cardBean.getCardPwd();
                                    // 102 cards use the password from the earlier CardPwdGet
                                    // reply, and the server offset is shifted by 22; for example
                                    // offset 10 becomes 32.
                                    writeCode = ICCardUtil.write102CardInfo(cardPwd,cardData,22+offset, len);
                                }
                                // Only a return of 0 counts as a successful write.
                                if(writeCode==0){
                                    JSONObject answerJson = new JSONObject();
                                    answerJson.put("success",true);
                                    answerJson.put("message","写卡成功");
                                    PluginResult result = new PluginResult(PluginResult.Status.OK,answerJson.toString());
                                    result.setKeepCallback(true);
                                    mCallbackContext.sendPluginResult(result);
                                }else{
                                    PluginResult result = new PluginResult(PluginResult.Status.ERROR,"写卡失败");
                                    result.setKeepCallback(true);
                                    mCallbackContext.sendPluginResult(result);
                                }
                                ICCardUtil.close();
                            }else {
                                JSONObject errorJson = new JSONObject();
                                errorJson.put("errorType",respJson.getString("errorType"));
                                errorJson.put("errorMsg",respJson.getString("errorMsg"));
                                PluginResult result = new PluginResult(PluginResult.Status.ERROR,errorJson.toString());
                                result.setKeepCallback(true);
                                mCallbackContext.sendPluginResult(result);
                                ICCardUtil.close();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            PluginResult result = new PluginResult(PluginResult.Status.ERROR,e.getMessage());
                            result.setKeepCallback(true);
                            mCallbackContext.sendPluginResult(result);
                            ICCardUtil.close();
                        }
                    }

                    @Override
                    public void onFailed(Throwable ex) {
                        PluginResult result = new PluginResult(PluginResult.Status.ERROR,ex.getMessage());
                        result.setKeepCallback(true);
                        mCallbackContext.sendPluginResult(result);
                        ICCardUtil.close();
                    }
                });
    }

    /**
     * Posts the password data read from the card to CardPwdGet/<cardName> and stores the returned
     * "pwd" in the bean. With getPwdFlag set it returns the password to the page and closes the
     * reader. Otherwise it goes on to readCard102, which continues the read and write chain.
     */
    private void getCardPwdServer(final ICcardBean cardBean,final boolean getPwdFlag){
        Map<String,Object> map = new HashMap<>();
        map.put("data",cardBean.getCardPwdStr());
        String httpUrl = BaseApplication.getInstance().getString(R.string.server_url) + "cardserver-web/CardPwdGet/"+cardBean.getCardName();
        HttpUtils.request(true, httpUrl, map, 50000, new StringCallBack(mCallbackContext){
                    @Override
                    public void onSucceed(String response) {
                        // the response carries the card password, so it is not logged
                        Log.d("ICCardHttp", "====onResponse");
                        try {
                            JSONObject respJson = new JSONObject(response);
                            boolean succFlag = respJson.getBoolean("success");
                            if(!succFlag){
                                JSONObject errorJson = new JSONObject();
                                errorJson.put("errorType",respJson.getString("errorType"));
                                errorJson.put("errorMsg",respJson.getString("errorMsg"));
                                PluginResult result = new PluginResult(PluginResult.Status.ERROR,errorJson.toString());
                                result.setKeepCallback(true);
                                mCallbackContext.sendPluginResult(result);
                                ICCardUtil.close();
                                return;
                            }
                            // A reply without "pwd" throws here and ends in the catch block, so
                            // readCard102 never runs with an unset password.
                            cardBean.setCardPwd(respJson.getString("pwd"));
                            if(getPwdFlag){
                                JSONObject answerJson = new JSONObject();
                                answerJson.put("success",true);
                                answerJson.put("message","密码获取成功");
                                answerJson.put("data",cardBean.getCardPwd());
                                PluginResult result = new PluginResult(PluginResult.Status.OK,answerJson.toString());
                                result.setKeepCallback(true);
                                mCallbackContext.sendPluginResult(result);
                                ICCardUtil.close();
                                return;
                            }
                           // The reader stays open here, because readCard102 and the later steps
                           // use it and close it at their own end points.
                           readCard102(cardBean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            PluginResult result = new PluginResult(PluginResult.Status.ERROR,e.getMessage());
                            result.setKeepCallback(true);
                            mCallbackContext.sendPluginResult(result);
                            ICCardUtil.close();
                        }
                    }

                    @Override
                    public void onFailed(Throwable ex) {
                        PluginResult result = new PluginResult(PluginResult.Status.ERROR,ex.getMessage());
                        result.setKeepCallback(true);
                        mCallbackContext.sendPluginResult(result);
                        ICCardUtil.close();
                    }
                });
    }

}
