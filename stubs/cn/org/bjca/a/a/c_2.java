// Stand-in for a missing outside library (ASN.1 element list).
package cn.org.bjca.a.a;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
	final List<b_2> items = new ArrayList<>();

	public c_2() {
	}

	public void a(b_2 element) {
		items.add(element);
	}
}
