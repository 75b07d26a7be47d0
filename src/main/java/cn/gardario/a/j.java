package cn.gardario.a;

class j implements Runnable {

	final h a;

	j(h owner) {
		super();
		a = owner;
	};

	@Override
	public void run() {
		// Throws if the owner's m was never assigned.
		a.m.start();
	};

}
