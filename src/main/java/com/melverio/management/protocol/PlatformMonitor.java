/*
 * Reports JVM heap and non-heap memory, thread counts, processor count, system load and process
 * CPU use through methods tagged with ManageOp. The constructor fetches four platform management
 * beans once and stores them in fields. Every getter then reads a fresh value from one of those
 * beans on each call, so results are never cached. The CPU percentage method differs from the
 * rest: it samples twice and blocks its caller for about half a second between the two samples.
 */
package com.melverio.management.protocol;

import com.melverio.management.protocol.annotation.ManageOp;
import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadMXBean;

public class PlatformMonitor {

	private MemoryMXBean _memoryMXBean;
	private ThreadMXBean _threadMXBean;
	private OperatingSystemMXBean _operatingSystemMXBean;
	private RuntimeMXBean _runtimeMXBean;

	public PlatformMonitor() {
		// The memory figures are read from this bean each time they are asked for.
		this._memoryMXBean = ManagementFactory.getMemoryMXBean();
		this._threadMXBean = ManagementFactory.getThreadMXBean();
		// The cast to the com.sun.management interface is what makes getProcessCpuTime available.
		// On a JVM whose platform bean does not implement that interface, construction fails with
		// a ClassCastException.
		this._operatingSystemMXBean = (OperatingSystemMXBean) ManagementFactory
				.getOperatingSystemMXBean();
		this._runtimeMXBean = ManagementFactory.getRuntimeMXBean();
	}

	/**
	 * Names starting with "get" carry no attribute flag, while the attribute = true entries use
	 * bare property names such as heapMemoryUsed.
	 */
	@ManageOp(name = "getHeapMemoryCommitted", description = "Returns the amount of heap memory in bytes that is committed for the Java virtual machine to use. This amount of memory is guaranteed for the Java virtual machine to use.")
	public long getHeapMemoryCommitted() {
		return this._memoryMXBean.getHeapMemoryUsage().getCommitted();
	}

	@ManageOp(name = "heapMemoryUsed", description = "The amount of used heap memory in bytes.", attribute = true)
	public long getHeapMemoryUsed() {
		return this._memoryMXBean.getHeapMemoryUsage().getUsed();
	}

	@ManageOp(name = "getNonHeapMemoryCommitted", description = "Returns the amount of nonheap memory in bytes that is committed for the Java virtual machine to use. This amount of memory is guaranteed for the Java virtual machine to use.")
	public long getNonHeapMemoryCommitted() {
		return this._memoryMXBean.getNonHeapMemoryUsage().getCommitted();
	}

	@ManageOp(name = "nonHeapMemoryUsed", description = "The amount of used nonheap memory in bytes.", attribute = true)
	public long getNonHeapMemoryUsed() {
		return this._memoryMXBean.getNonHeapMemoryUsage().getUsed();
	}

	@ManageOp(name = "getDaemonThreadCount", description = "Returns the current number of live daemon threads.")
	public int getDaemonThreadCount() {
		return this._threadMXBean.getDaemonThreadCount();
	}

	@ManageOp(name = "getPeakThreadCount", description = "Returns the peak live thread count since the Java virtual machine started or peak was reset.")
	public int getPeakThreadCount() {
		return this._threadMXBean.getPeakThreadCount();
	}

	@ManageOp(name = "threadCount", description = "Returns the current number of live threads including both daemon and non-daemon threads.", attribute = true)
	public int getThreadCount() {
		return this._threadMXBean.getThreadCount();
	}

	@ManageOp(name = "getTotalStartedThreadCount", description = "Returns the total number of threads created and also started since the Java virtual machine started.")
	public long getTotalStartedThreadCount() {
		return this._threadMXBean.getTotalStartedThreadCount();
	}

	@ManageOp(name = "getAvailableProcessors", description = "Returns the number of processors available to the Java virtual machine.")
	public int getAvailableProcessors() {
		return this._operatingSystemMXBean.getAvailableProcessors();
	}

	@ManageOp(name = "getSystemLoadAverage", description = "Returns the average load of the whole system")
	public double getSystemLoadAverage() {
		// The platform bean reports a negative value when no load average is available, and that
		// value is passed through unchanged.
		return this._operatingSystemMXBean.getSystemLoadAverage();
	}

	@ManageOp(name = "processCPUPercent", description = "The CPU Precentage of the current Process", attribute = true)
	public double getProcessCPUPercent() {
		// Samples uptime and process CPU time, waits, samples them again, and turns the difference
		// into a percentage of all processors.
		int nCPUs = this._operatingSystemMXBean.getAvailableProcessors();
		long prevUpTime = this._runtimeMXBean.getUptime();
		long prevProcessCpuTime = this._operatingSystemMXBean.getProcessCpuTime();
		try {
		    // The sleep sets the measuring window; if it ends early, the ratio still uses the
		    // uptime that was actually measured.
		    Thread.sleep(500);
		} catch (Exception ignored) { 
		}

		long upTime = this._runtimeMXBean.getUptime();
		long processCpuTime = this._operatingSystemMXBean.getProcessCpuTime();
		double cpuPercent;
		// A prior uptime of zero, or an uptime that did not advance, would make the divisor zero
		// or meaningless, so the method returns the small constant 0.001 in those cases.
		if (prevUpTime > 0L && upTime > prevUpTime) {
		    // elapsedCpu is in ns and elapsedTime is in ms.
		    long elapsedCpu = processCpuTime - prevProcessCpuTime;
		    long elapsedTime = upTime - prevUpTime;
		    // Dividing nanoseconds by milliseconds times 10000 converts the ratio to a percent
		    // (1e6 ns per ms, times 100), and nCPUs spreads it across cores. For example, with 2
		    // CPUs and 500 ms elapsed, 500,000,000 ns of CPU gives 5e8 / (500 × 10000 × 2) = 50,
		    // meaning one core was fully busy. The result is capped at 99.
		    cpuPercent = Math.min(99.0f, elapsedCpu / (elapsedTime * 10000f * nCPUs));
		} else {
			cpuPercent = 0.001d;
		}
		return cpuPercent;
	}
}
