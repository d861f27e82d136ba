/*
 * Protects login form values with a per-session RSA key pair: createHttpSessionKeyPair publishes
 * the public key as hex, decryptByHttpSessionPrivateKey decrypts submitted values with the private
 * key kept in the session, and removeHttpSessionKeyPair discards it.
 */
package net.drarara.v3.springsecurity.authentication;

import java.security.KeyPair;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.drarara.v3.security.RSAUtils;

import org.apache.commons.codec.binary.Hex;

/**
 * 此类提供了登录请求的基础安全辅助方法
 *
 */
public class V3LoginRequestSecurityUtils{
	public static Map<String,String> createHttpSessionKeyPair(HttpServletRequest request){

		KeyPair keyPair = RSAUtils.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        // BigInteger.toByteArray is two's-complement, so a modulus whose top bit is set gains a
        // leading zero byte and its hex starts with 00.
        String modulus = new String(Hex.encodeHex(publicKey.getModulus().toByteArray()));
        String exponent = new String(Hex.encodeHex(publicKey.getPublicExponent().toByteArray()));
        Map<String,String> resultPublicKey = new HashMap<String, String>();
        // The same hex strings go into request attributes, for a view rendered in this request,
        // and into the returned map.
        request.setAttribute("_loginSecurityPubKeyModule", modulus);
        request.setAttribute("_loginSecurityPubKeyExponent", exponent);
        resultPublicKey.put("_loginSecurityPubKeyModule", modulus);
        resultPublicKey.put("_loginSecurityPubKeyExponent", exponent);
        // getSession creates a session when none exists; a later call replaces the stored pair, so
        // values encrypted with an earlier public key no longer pair with it.
        request.getSession().setAttribute("_loginSecurityKeyPair", keyPair);
        return resultPublicKey;
	}
	public static void removeHttpSessionKeyPair(HttpServletRequest request){
		request.getSession().removeAttribute("_loginSecurityKeyPair");
	}
	/**
	 * 使用Session中存储的RSA私钥对数据进行解密
	 * @param request
	 * @param data  如果Session中的密钥对不存在，则直接返回非解密前数据。
	 * @return
	 */
	public static String decryptByHttpSessionPrivateKey(HttpServletRequest request,String data){
		KeyPair keyPair = (KeyPair)request.getSession().getAttribute("_loginSecurityKeyPair");
		if(keyPair==null){
			return data;
		}
		RSAPrivateKey privateKey = (RSAPrivateKey)keyPair.getPrivate();
		return RSAUtils.decryptString(privateKey, data);
	}
	/**
	 * 判断是否是Ajax请求
	 */
	public static final boolean isAjaxLoginRequest(HttpServletRequest request) {
		// The header is compared exactly, so a missing header or different case gives false.
		return "XMLHttpRequest".equals(request.getHeader("X-Requested-With"));
	}

}
