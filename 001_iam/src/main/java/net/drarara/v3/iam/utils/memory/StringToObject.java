/*
 * Contract for building a T from a string, used by conversionArgs when an argument implements it.
 */
package net.drarara.v3.iam.utils.memory;

/**
 * 字符串转对象
 * 
 */
public interface StringToObject<T> {

	T string2Object(String src);
}
