package com.privoto.gamelist.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class MyLengthFilter implements InputFilter {
	private int decimal_digits = 0;

	public MyLengthFilter(){

	}
	public MyLengthFilter(int decimal_digits){
		super();
		this.decimal_digits = decimal_digits;
	}
	/**
	 * Returning null accepts the typed text unchanged. Returning a subsequence replaces it. An
	 * empty source, as on delete, is always accepted.
	 */
	public CharSequence filter(CharSequence source, int start, int end,
							   Spanned dest, int dstart, int dend) {
		CharSequence result = null;
		try {
			// 验证删除等按键
			if (!"".equals(source.toString())) {
				// 按小数点拆分，检查小数位数
				String[] parts = dest.toString().split("\\.");
				// A trailing dot yields no second part after split, so text after the dot is only
				// limited once a decimal digit exists, and text typed before the dot never is.
				if(parts.length > 1 && dstart > dest.toString().indexOf('.')){
					// Example with 2 digits: dest "3.14" gives len 1, trimming one typed
					// character. dest "3.1" gives len 0 and accepts it.
					int len = parts[1].length() + 1 - decimal_digits;
					if(len > 0){
						result = source.subSequence(start, end-len);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result ;
	}

}
