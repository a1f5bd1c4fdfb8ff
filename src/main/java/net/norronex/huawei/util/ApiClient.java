package net.norronex.huawei.util;

import android.text.TextUtils;

import c.ab;
import c.e_2;
import c.s;
import c.t;
import c.w;

import com.google.gson.Gson;

import e.j;
import e.m;
import e.m$1;
import e.o;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public final class ApiClient {
	
	/**
	 * This builder is shared by every create() call. Interceptors added to it stay for the life of
	 * the process.
	 */
	private static w.a_2 clientBuilder = new w.a_2();
	private static m.a_2 retrofitBuilder;
	private static m retrofit;
	
	static {
		// Runs once on first use. A bad base URL fails class initialization.
		m.a_2 builder = new m.a_2();
		
		// base URL must parse and end with a slash
		o.a("https://updates.example/files/v74/", "baseUrl == null");
		s baseUrl = s.e("https://updates.example/files/v74/");
		if (baseUrl == null) {
			throw new IllegalArgumentException("Illegal URL: "
					.concat(String.valueOf("https://updates.example/files/v74/")));
		}
		o.a(baseUrl, "baseUrl == null");
		List<String> pathSegments = baseUrl.d_4;
		// The last path segment is empty only when the URL ends in '/'. For .../v74/ the segments
		// end with an empty one.
		if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
			throw new IllegalArgumentException("baseUrl must end in /: ".concat(String.valueOf(baseUrl)));
		}
		builder.b = baseUrl;
		
		Gson gson = new Gson();
		e.a.a.a_2 converterFactory = new e.a.a.a_2(gson);
		// JSON bodies are converted with a default Gson.
		builder.c.add(o.a(converterFactory, "factory == null"));
		
		retrofitBuilder = builder;
		retrofit = retrofitBuilder.a();
	}
	
	
	/**
	 * Returns a proxy implementing serviceClass. Every call on it is handled by m$1, bound to the
	 * retrofit current at this point.
	 */
	public static <S> S create(Class<S> serviceClass) {
		if (!TextUtils.isEmpty(null)) {
			AuthInterceptor interceptor = new AuthInterceptor();
			
			if (!clientBuilder.e.contains(interceptor)) {
				clientBuilder.e.add(interceptor);
				retrofitBuilder.a = o.a((e_2.a_2) o.a(clientBuilder.a(), "client == null"), "factory == null");
				retrofit = retrofitBuilder.a();
			}
		}
		
		// retrofit is read once here, so a later rebuild does not affect proxies already returned.
		m current = retrofit;
		o.a(serviceClass);
		
		// eagerly load the service methods when requested
		if (current.f) {
			j platform = j.a();
			// getDeclaredMethods skips inherited methods, so only methods declared on serviceClass
			// itself are loaded eagerly.
			for (Method method : serviceClass.getDeclaredMethods()) {
				if (!platform.a(method)) {
					current.a(method);
				}
			}
		}
		
		return (S) Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class[]{serviceClass},
				new m$1(current, serviceClass));
	}
	
	
	public static final class AuthInterceptor implements t {
		
		private String token = null;
		
		
		@Override
		public final ab a(t.a_2 chain) throws IOException {
			return chain.a(chain.a().a().a("Authorization", token).a());
		}
	}
}
