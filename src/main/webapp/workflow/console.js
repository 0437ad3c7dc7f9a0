// 工作流控制台的行操作：经DWR调用动作的方法（consoleCall(CaseMgrAction.cancelCase, id)），
// 回答是出错信息或 false 时显示，然后刷新本页
function consoleCall(remote) {
	var args = Array.prototype.slice.call(arguments, 1);
	args.push(function(answer) {
		if (typeof answer == "string" && answer != "")
			alert(answer);
		else if (answer === false)
			alert("操作没有完成。");
		location.reload();
	});
	remote.apply(null, args);
}
