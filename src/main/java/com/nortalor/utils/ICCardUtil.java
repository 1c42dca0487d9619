/*
 * Wraps the Weipos GasCardManager service for contact memory cards: opening and closing the
 * reader, polling for a card type, reading card bytes as hex text, and verifying a PIN before
 * writing. Every method fetches the service anew from WeiposImpl.as(), so this class keeps no
 * state of its own. Card data crosses this API as hex strings with two characters per byte.
 * get102PwdErrorCount and modify102Pwd show the order of calls the service is driven in: open(),
 * then checkCard(), then the card operation, then close().
 */
package com.nortalor.utils;

import android.text.TextUtils;
import android.util.Log;

import com.nortalor.base.BaseApplication;
import com.seltaza.NewOutworkCloudZyGas.R;

import cn.weipass.pos.sdk.GasCardManager;
import cn.weipass.pos.sdk.impl.WeiposImpl;

public class ICCardUtil {

	/**
	 * Reports success only when the service's open() returns 0; any other code becomes false and
	 * is only logged.
	 */
	public static boolean open() {
		int ret = ((GasCardManager) WeiposImpl.as().getService(GasCardManager.class)).open();
		Log.d("ICCardUtil", "***********open()**" + ret + "***************");
		if (ret == 0)
			return true;
		else
			return false;
	}

	/**
	 * Unlike open(), this passes the raw service result through, so callers compare it with 0
	 * themselves.
	 */
	public static int close() {
		int ret = ((GasCardManager) WeiposImpl.as().getService(GasCardManager.class)).close();
		Log.d("ICCardUtil", "***********close()**" + ret + "***************");
		return ret;
	}

	/**
	 * Polls up to 10 times, sleeping 50 ms per round, so it waits roughly half a second for a card
	 * before returning -1. It returns 0 when the detected type equals wantedType for 21 or 53,
	 * or when check() reports 37 whatever was asked for, and 1 when a CPU card is seen. Example:
	 * wantedType 53 with a 4442 card present gives 21, which matches no branch, so the loop
	 * runs out and returns -1.
	 */
	public static int checkCard(int wantedType) {
		int ret = 0;
		int num = 50;
		int[] nRespLen = new int[1];
		byte[] respBuffer = new byte[num];

		byte[] neByte = new byte[1024];

		GasCardManager cardManager = (GasCardManager) WeiposImpl.as().getService(GasCardManager.class);
		int checkcount = 0;
		while (checkcount < 10) {
			checkcount++;
			ret = cardManager.check(); // 4442卡=21 102卡=53 CPU卡=5
			Log.d("ICCardUtil", "retcheck retcheck:" + ret);
			Log.d("ICCardUtil", "retcheck resplen:" + nRespLen[0]);
			// A type only counts when it is the one requested, and only for 21 and 53; any other
			// wantedType value can never match here.
			if (ret == wantedType && wantedType == 21) {
				Log.d("ICCardUtil", "4442 respdata:" + HEX.bytesToHex(respBuffer));
				System.arraycopy(neByte, 2, new byte[1024], 0, neByte[1]);
				String strdata = bytesToHexString(respBuffer,nRespLen[0]);
				Log.d("ICCardUtil", "strdata :" + strdata);
				return 0;
			} else if (ret == 37) {
				Log.d("ICCardUtil", "4442 respdata:" + HEX.bytesToHex(respBuffer));
				return 0;
			} else if (ret == wantedType && wantedType == 53) {
				Log.d("ICCardUtil", "102 respdata:" + HEX.bytesToHex(respBuffer));
				System.arraycopy(neByte, 2, new byte[1024], 0, neByte[1]);
				String strdata = bytesToHexString(respBuffer,nRespLen[0]);
				Log.d("ICCardUtil", "strdata :" + strdata);
				return 0;
			}

			// check() is called a second time in each round, so a CPU card is recognised here even
			// when wantedType asks for another type.
			int cardtype = cardManager.check();
			Log.d("ICCardUtil", "retcheck@@ :" + cardtype);
			if (cardtype == 5) {
				Log.d("ICCardUtil", "cpu respdata:" + HEX.bytesToHex(respBuffer));
				return 1;
			}

			// The interrupt is printed and swallowed, so polling continues and the thread's
			// interrupt flag stays cleared.
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/*************************** 4442用法 *********************** start********/
	/***
	 *
	 * @param sourceBuffOffset 卡片起始地址
	 * @param readLen 卡片要读取长度
	 * @return 返回字符串数据
	 */
	public static String readCardInfo(int sourceBuffOffset,int readLen) {
		String cardinfo = "";
		GasCardManager cardManager = (GasCardManager) WeiposImpl.as().getService(GasCardManager.class);
		byte[] respBuffer = new byte[readLen];
		// Reads readLen bytes from the card starting at sourceBuffOffset. A null or empty result
		// returns null rather than an empty string, so callers must check for null. Example: bytes
		// 0x0A 0xFF give "0aff".
		byte[] retread = cardManager.readCardInfo(sourceBuffOffset,readLen);
		Log.d("ICCardUtil", "=======readCardInfo=========retread :" + retread);
		if (retread != null && retread.length > 0) {
			cardinfo = bytesToHexString(retread);
			Log.d("ICCardUtil", "=======readCardInfo=========cardinfo :" + cardinfo);
		} else {
			return null;
		}
		return cardinfo;
	}

	/**
	 * The PIN must be exactly six hex characters (three bytes) and the data exactly writeLen*2 hex
	 * characters; any other length returns -1 before the card is touched. Non-hex characters make
	 * Integer.parseInt throw NumberFormatException. Example: pwdCode "0A0B0C" becomes bytes 0x0A
	 * 0x0B 0x0C.
	 */
	public static int writeCardInfo(String pwdCode,String writeData,int sourceBuffOffset,int writeLen){
		int writeCode=-1;
		if(pwdCode.length()!=6||(writeData.length()!=writeLen*2)){
			return -1;
		}
		String str_pwd1 = pwdCode.substring(0, 2);
		String str_pwd2 = pwdCode.substring(2, 4);
		String str_pwd3 = pwdCode.substring(4);
		int n_pwd1 = Integer.parseInt(str_pwd1, 16);
		int n_pwd2 = Integer.parseInt(str_pwd2, 16);
		int n_pwd3 = Integer.parseInt(str_pwd3, 16);
		byte[] pwd = new byte[] { (byte) n_pwd1, (byte) n_pwd2, (byte) n_pwd3 };
		GasCardManager cardManager = (GasCardManager) WeiposImpl.as().getService(GasCardManager.class);
		int verifyPwdCode = 0;
 		// The card must accept the PIN before anything is written, and the same pwd bytes are
 		// passed again to write().
 		verifyPwdCode = cardManager.verify(pwd);
		Log.d("ICCardUtil", "============verifyPwdCode:" + verifyPwdCode + "===============");

		if(verifyPwdCode!=0){
			//密码字节数据校验失败
			return -1;
		}else {// 根据上面密码正确，授予权限准备写卡
			byte[] writebyte = new byte[writeLen];

			// The last byte takes substring(index*2) to the end, which the length check above
			// limits to the same two characters. Example: writeData "0102" with writeLen 2 gives
			// bytes 0x01 0x02.
			for(int index=0;index<writeLen;index++){
				if(index==(writeLen-1)){
					writebyte[index] = (byte)Integer.parseInt(writeData.substring(index*2), 16);
				}else {
					writebyte[index] = (byte)Integer.parseInt(writeData.substring(index*2,index*2+2), 16);
				}
			}
			writeCode = cardManager.write(pwd,sourceBuffOffset,writebyte);
			Log.d("ICCardUtil", "============SDK_Write4442CardData:" + writeCode + "===============");

		}
		return writeCode;
	}

	/*************************** 102用法 *********************** start********/
	public static int write102CardInfo(String pwdCode,String writeData,int sourceBuffOffset,int writeLen){
		int writeCode=-1;
		// The 102 PIN is four hex characters (two bytes), but verify and write receive a
		// three-byte array whose first byte is always 0xFF. Example: "0A0B" becomes 0xFF 0x0A
		// 0x0B.
		if(pwdCode.length()!=4||(writeData.length()!=writeLen*2)){
			return -1;
		}
		String str_pwd1 = pwdCode.substring(0, 2);
		String str_pwd2 = pwdCode.substring(2);
		int n_pwd1 = Integer.parseInt(str_pwd1, 16);
		int n_pwd2 = Integer.parseInt(str_pwd2, 16);
		byte[] pwd = new byte[] { (byte) 0xFF, (byte) n_pwd1, (byte) n_pwd2 };
		GasCardManager cardManager = (GasCardManager) WeiposImpl.as().getService(GasCardManager.class);
		int verifyPwdCode;
		verifyPwdCode = cardManager.verify(pwd);
		Log.d("ICCardUtil", "=========102写卡===verifyPwdCode:" + verifyPwdCode + "===============");
		if(verifyPwdCode!=0){
			//密码字节数据校验失败
			return -1;
		}else {// 根据上面密码正确，授予权限准备写卡
			byte[] writebyte = new byte[writeLen];

			for(int index=0;index<writeLen;index++){
				if(index==(writeLen-1)){
					writebyte[index] = (byte)Integer.parseInt(writeData.substring(index*2), 16);
				}else {
					writebyte[index] = (byte)Integer.parseInt(writeData.substring(index*2,index*2+2), 16);
				}
			}
			// Returns -1 for a bad length or a failed verify; otherwise it returns the service's
			// write code.
			writeCode = cardManager.write(pwd,sourceBuffOffset,writebyte);
			Log.d("ICCardUtil", "============SDK_Write102CardData:" + writeCode + "===============");
		}
		return writeCode;
	}
	/*************************** 102用法 *********************** end ********/
	
	
	public static String read102CardInfo(String pwdCode,int sourceBuffOffset,int readLen){

		String cardinfo ="";
		GasCardManager cardManager = (GasCardManager) WeiposImpl.as().getService(GasCardManager.class);
		byte[] respBuffer = new byte[readLen];
		byte[] retread =null;
		// A null or empty PIN skips verification. A non-empty PIN needs at least four characters:
		// characters past the fourth are ignored, and a shorter PIN throws
		// StringIndexOutOfBoundsException.
		if(!TextUtils.isEmpty(pwdCode)){
			String str_pwd1 = pwdCode.substring(0, 2);
			String str_pwd2 = pwdCode.substring(2, 4);
			int n_pwd1 = Integer.parseInt(str_pwd1, 16);
			int n_pwd2 = Integer.parseInt(str_pwd2, 16);
			byte[] pwd = new byte[] { (byte) 0xFF, (byte) n_pwd1, (byte) n_pwd2 };

			Log.d("ICCardUtil", "==========102==verifyPwdCode:" + pwd[0] +"====="+pwd[1]);
			int verifyPwdCode;
			// The verify result is only logged, so the read below runs whether or not verify
			// returned 0.
			verifyPwdCode = cardManager.verify(pwd);
			Log.d("ICCardUtil", "==========102==verifyPwdCode:" + verifyPwdCode + "===============");
		}
		retread = cardManager.readCardInfo(sourceBuffOffset,readLen);
		Log.d("ICCardUtil", "=======readCardInfo=========retread :" + retread);
		// As in readCardInfo, missing data yields null and present data yields lowercase hex.
		if (retread != null && retread.length > 0) {
			cardinfo = bytesToHexString(retread);
			Log.d("ICCardUtil", "=======readCardInfo=========cardinfo :" + cardinfo);
		} else {
			return null;
		}
		return cardinfo;
	}


	public static String getCardPwdInfo( int sourceBuffOffset,int readLen){

		String cardinfo ="";
		GasCardManager cardManager = (GasCardManager) WeiposImpl.as().getService(GasCardManager.class);
		// 读某个卡片里的数据
		byte[] respBuffer = new byte[readLen];
		// Reads readLen bytes but keeps only the first two, so a returned array shorter than two
		// bytes throws ArrayIndexOutOfBoundsException. Example: bytes 0x12 0x34 0x56 give "1234".
		byte[] retread = cardManager.readCardInfo(sourceBuffOffset,readLen);

		Log.d("ICCardUtil", "=======readCardInfo=========retread :" + retread);

		if (retread != null && retread.length > 0) {
			byte[] pwdBytes = new byte[2];
			pwdBytes[0] = retread[0];
			pwdBytes[1] = retread[1];
			cardinfo = bytesToHexString(pwdBytes);
			Log.d("ICCardUtil", "cardinfo :" + cardinfo);
		} else {
			return null;
		}
		return cardinfo;
	}
	

	/**
	 * Null or empty input returns null, not "". Each byte is masked with 0xFF so that negative
	 * bytes print as two digits, and a single digit gets a leading 0. Example: {0x05, (byte)0xAB}
	 * gives "05ab".
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/**
	 * Converts only the first len bytes and uses uppercase digits. A len of zero or less returns
	 * null, and a len beyond bArray.length throws. Example: {0x05, (byte)0xAB} with len 1 gives
	 * "05".
	 */
	private static String bytesToHexString(byte[] bArray, int len) {
		StringBuilder sb = new StringBuilder();
		if (len <= 0) {
			return null;
		} else {
			for (int i = 0; i < len; ++i) {
				String sTemp = Integer.toHexString(0xFF & bArray[i]);
				sTemp = sTemp.toUpperCase();
				if (sTemp.length() < 2)
					sb.append(0);
				sb.append(sTemp);
			}
			return sb.toString();
		}
	}

	/**
	 * The byte count is taken before padding, and an odd-length string then gets a trailing 0, so
	 * its last digit becomes a high nibble. Example: "ABC" yields 3/2+3%2 = 2 bytes, read as
	 * "ABC0", which gives 0xAB 0xC0. Non-hex characters count as 0 through hex2byte.
	 */
	public static byte[] hexString2Bytes(String src) {
		if (src == null) {
			return null;
		}
		byte[] ret = new byte[src.length() / 2 + src.length() % 2];
		if ((src.length() & 0x1) == 1) {
			src = src + "0";
		}
		for (int i = 0; i < ret.length; i++) {
			byte high = hex2byte(src.charAt(2 * i));
			byte low = hex2byte(src.charAt(2 * i + 1));
			ret[i] = (byte) (high << 4 | low);
		}
		return ret;
	}

	/**
	 * Any character outside 0-9, A-F and a-f maps to 0 and raises no error.
	 */
	public static byte hex2byte(char x) {
		byte ret = 0;

		if (x >= 'A' && x <= 'F') {
			ret = (byte) (x - 'A' + 10);
		} else if (x >= 'a' && x <= 'f') {
			ret = (byte) (x - 'a' + 10);
		} else if (x >= '0' && x <= '9') {
			ret = (byte) (x - '0');
		}
		return ret;
	}

	/**
	 * The result of checkCard is not examined, so the read runs even when no 102 card was found.
	 * The method returns the Logic_ReadPWDegree code; the contents of retread are only logged.
	 */
	public static int get102PwdErrorCount() {
		int ret =0;
		ICCardUtil.open();
		ICCardUtil.checkCard(53);
		GasCardManager cardManager = (GasCardManager) WeiposImpl.as().getService(GasCardManager.class);
		byte[] retread = new byte[64];
		ret = cardManager.Logic_ReadPWDegree(retread);
		Log.d("ICCardUtil", "============SDK_102=====读密码剩余出错次数==========" + ret);
		if (retread != null && retread.length > 0) {
			String cardinfo = ICCardUtil.bytesToHexString(retread);
			Log.d("ICCardUtil", "cardinfo :" + cardinfo);
		}
		ICCardUtil.close();
		return ret;
	}

	public static int modify102Pwd(String code) {
		int ret = 0;
		ICCardUtil.open();
		// Returns -1 when no 102 card is found or verification fails; otherwise it returns the
		// Logic_ModifyPW result.
		ret = ICCardUtil.checkCard(53);
		GasCardManager cardManager = (GasCardManager) WeiposImpl.as().getService(GasCardManager.class);

		int verifyPwdCode;
		// The PIN is built the same way as in read102CardInfo: 0xFF followed by two bytes parsed
		// from four hex characters; the current PIN comes from the card102_pwd setting.
		String pwdCode = BaseApplication.getInstance().getString(R.string.card102_pwd);
		if(ret==0&&!TextUtils.isEmpty(pwdCode)){// 上一步找卡成功
			String str_pwd1 = pwdCode.substring(0, 2);
			String str_pwd2 = pwdCode.substring(2, 4);
			int n_pwd1 = Integer.parseInt(str_pwd1, 16);
			int n_pwd2 = Integer.parseInt(str_pwd2, 16);
			byte[] pwd = new byte[] { (byte) 0xFF, (byte) n_pwd1, (byte) n_pwd2 };
			Log.d("ICCardUtil", "==========102==verifyPwdCode:" + pwd[0] +"====="+pwd[1]);
			verifyPwdCode = cardManager.verify(pwd);
			Log.d("ICCardUtil", "==========102==verifyPwdCode:" + verifyPwdCode + "===============");
		}else{
			verifyPwdCode = -1;
		}
		if(verifyPwdCode!=0){//验密未通过
			ICCardUtil.close();
			return -1;
		}else {// 根据上面密码正确，授予权限准备写卡
			// The new PIN code goes through hexString2Bytes, so six hex characters become three
			// bytes, and retread.length supplies the length argument.
			byte[] retread = hexString2Bytes(code);
			if (retread != null && retread.length > 0) {
				String cardinfo = bytesToHexString(retread);
				Log.d("ICCardUtil", "cardinfo :" + cardinfo+"=====length:"+retread.length);
			}
			ret = cardManager.Logic_ModifyPW(retread.length, retread);
			Log.d("ICCardUtil", "============SDK_102=====修改密码==========" + ret);
			ICCardUtil.close();
		}
		return ret;
	}


}
