/*
 * Hands out two separate cached thread pools, each created on its first request and returned
 * unchanged after that.
 */
package com.privoto.gamelist.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自定义的线程池工具类
 */
public class ThreadPoolUtil
{

	//用于网络请求的线程池
	private static ExecutorService HTTP_THREAD_POOL;	
	private static ExecutorService LONGTIME_THREAD_POOL;
	
	/**
	 * 网络请求线程池
	 */
	public static ExecutorService getHttpThreadPool()
	{
		if (HTTP_THREAD_POOL == null)
		{
			 // A cached pool starts threads as tasks arrive and reuses idle ones, so there is no
			 // fixed cap on its size.
			 HTTP_THREAD_POOL = Executors.newCachedThreadPool();
		}
		return HTTP_THREAD_POOL;
	}
	/**
	 * 执行一些长时间操作的线程池
	 */
	public static ExecutorService getLongtimeThreadPool()
	{
		if (LONGTIME_THREAD_POOL == null)
		{
			LONGTIME_THREAD_POOL = Executors.newCachedThreadPool();
		}
		return LONGTIME_THREAD_POOL;
	}
}
