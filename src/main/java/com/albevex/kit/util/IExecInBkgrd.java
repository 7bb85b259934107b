/*
 * Callback pair that BkgrdTask drives: work, then result handling.
 */
package com.albevex.kit.util;

public interface IExecInBkgrd {
	String doAsBgTask(String... params);

	void doAfterBgTask(String result);
}
