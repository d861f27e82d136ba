/*
 * The test builds two small Spring contexts by hand, each with a ModuleInfo bean, adds them to a
 * DefaultV3Context and starts its lifecycle. It then checks that a BeanSearch subclass picks up
 * Runnable beans only from the module it names. Searcher keeps at most one found bean and falls
 * back to its own default when none is found.
 */
package net.drarara.v3.core.context.module.dependent;

import static org.junit.Assert.assertSame;

import java.util.Collection;
import java.util.Collections;

import net.drarara.v3.core.adapter.ModuleInfo;
import net.drarara.v3.core.context.support.DefaultV3Context;

import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

public class BeanSearchTest {

	static class Searcher extends BeanSearch<Runnable> {
		final String module;
		final Runnable defaultBean = new Thread();
		Runnable extBean;

		Searcher(String module) {
			this.module = module;
		}

		/**
		 * Each found bean arrives here. A second match throws, so any scope that yields more than
		 * one Runnable fails the test.
		 */
		protected void regeditBean(Runnable bean) {
			if (extBean != null) {
				throw new RuntimeException("找到多个实现。");
			}
			extBean = bean;
		}

		protected Scope getScope() {
			return Scope.V3CONTEXT;
		}

		protected Collection<String> getScopeInModule() {
			return Collections.singleton(module);
		}

		/**
		 * Gives the found bean if one was registered, otherwise the Thread created with the
		 * searcher.
		 */
		Runnable getBean() {
			return extBean == null ? defaultBean : extBean;
		}
	}

	/**
	 * Beans are named from the id, e.g. "aInfo", "a0", "a1" and "a2" for module a. The context is
	 * refreshed before it is returned.
	 */
	private static GenericApplicationContext module(String id, GenericApplicationContext parent, Object... beans) {
		GenericApplicationContext ctx = new GenericApplicationContext(parent);
		ModuleInfo info = new ModuleInfo();
		info.setModuleId(id);
		ctx.getBeanFactory().registerSingleton(id + "Info", info);
		for (int i = 0; i < beans.length; i++) {
			ctx.getBeanFactory().registerSingleton(id + i, beans[i]);
		}
		ctx.refresh();
		return ctx;
	}

	@Test
	public void findsTheBeanOfTheNamedModuleOnlyElseTheDefault() throws Exception {
		Runnable inA = new Thread(), inB = new Thread();
		Searcher searchB = new Searcher("b"), searchNone = new Searcher("c");
		// Both searchers are beans of module a, yet searchB must return only inB from module b.
		// b's parent is a, so a's Runnable inA is also visible from b.
		GenericApplicationContext a = module("a", null, inA, searchB, searchNone);
		GenericApplicationContext b = module("b", a, inB);
		DefaultV3Context v3 = new DefaultV3Context();
		v3.addModuleContext(a);
		v3.addModuleContext(b);
		// The assertions come after initV3Lifecycle, the only call here that can feed regeditBean.
		v3.initV3Lifecycle();
		assertSame(inB, searchB.getBean());
		// No context was added for module "c", so nothing is registered and the default is
		// returned.
		assertSame(searchNone.defaultBean, searchNone.getBean());
	}
}
