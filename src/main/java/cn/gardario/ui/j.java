package cn.gardario.ui;

class j implements Runnable {

	final LoadingView a;

	j(LoadingView owner) {
		super();
		a = owner;
	};

	@Override
	public void run() {
		// Throws if the owner's m was never assigned.
		a.m.start();
	};

}
