/*
 * Compares every int field in each nested class of the generated pull-to-refresh R with the
 * same-named field in three committed R classes; a missing class or field throws and fails the
 * test.
 */
package com.pelvolix.ppk.app08;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** aapt's R (all merged resources) must hold the values of each committed R class. */
public class RDriftTest {
	@Test
	public void committedRClassesMatchWhatAaptMade() throws Exception {
		int checked = 0;
		for (Class<?> made : com.handmark.pulltorefresh.library.R.class.getClasses()) {
			for (String committedR : new String[] { "com.pelvolix.ppk.app08.R", "com.albevex.kit.R",
					"com.weibo.android.R" }) {
				Class<?> committed = Class.forName(committedR + "$" + made.getSimpleName());
				for (Field f : made.getFields()) {
					if (f.getType() == int.class) {
						assertEquals(committedR + "." + made.getSimpleName() + "." + f.getName(),
								f.getInt(null), committed.getField(f.getName()).getInt(null));
						checked++;
					}
				}
			}
		}
		// Only int fields count, so arrays are skipped; more than 200 checks guards against
		// passing with almost nothing compared.
		assertTrue(checked > 200);
	}
}
