package cn.gardario.ui;

class FrameAnimationStarter implements Runnable {

	final LoadingView owner;

	FrameAnimationStarter(LoadingView owner) {
		super();
		this.owner = owner;
	};

	@Override
	public void run() {
		// Throws if the owner's frameAnimation was never assigned.
		owner.frameAnimation.start();
	};

}
