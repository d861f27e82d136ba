package net.drarara.v3.iam.utils.socket;

/**
 * Socket接口定义（暂无调用器，仅随接口定义保存）
 */
public class Socket {

}
