/*
 * Each test adds a test flow or a composition under package 10 of a shared fixture (class 11 with
 * operation 12, sequence 20) and generates it through a GeneratorRun. It then matches fragments of
 * the returned Python module. Sequence diagrams are nested step objects assembled with with and
 * commented. Activity diagrams are node graphs linked by edge, which numbers its edges through the
 * edges counter. The TEST_COMPOSITION or TEST_FLOW mission is chosen from the element kind.
 * Anything a flow refers to (a parameter set, a parent table, a composition) must be in the model
 * before generate or again runs, or the module is expected to carry a marker instead.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode;

import static de.vw.exam.server.generator.subgenerator.pythoncode.GeneratorRun.assertContains;
import static de.vw.exam.server.generator.subgenerator.pythoncode.GeneratorRun.module;
import static de.vw.exam.server.bo.modelling.modelapi.api.local.InMemoryModelAPI.uuidOf;
import static de.vw.exam.server.bo.modelling.modelapi.api.local.InMemoryModelAPI.ROOT_ID;
import static de.vw.exam.shared.ws1.basetypes.ElementKind.*;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.server.data.design.po.structure.XmElementDetailPO;
import de.vw.exam.server.data.design.po.testdesign.XmAbstractFlowPO;
import de.vw.exam.server.data.design.po.testlibrary.XmAttributePO;
import de.vw.exam.server.data.design.po.testlibrary.XmOperationPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.po.types.XmImplementedAsKind;
import de.vw.exam.server.data.design.so.ArgumentValueSO;
import de.vw.exam.server.data.design.so.ad.*;
import de.vw.exam.server.data.design.so.common.CallIDUtil;
import de.vw.exam.server.data.design.so.cp.CPCallSO;
import de.vw.exam.server.data.design.so.cp.CPCompositionSO;
import de.vw.exam.server.data.design.so.doc.DocSO;
import de.vw.exam.server.data.design.so.pt.PTParameterTableSO;
import de.vw.exam.server.data.design.so.pt.PTValueSO;
import de.vw.exam.server.data.design.so.pt.PTVariantSO;
import de.vw.exam.server.data.design.so.sd.*;
import de.vw.exam.server.generator.subgenerator.pythoncode.actionmetatdata.CodeGenerationActionMetadata;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.RelationKind;

import org.junit.jupiter.api.Test;

/** TEST_FLOW (sequence and activity diagrams) and TEST_COMPOSITION missions through processMission. */
class TestFlowAndCompositionTest {

	/**
	 * JUnit Jupiter makes a new instance for each test method, so each test starts with its own
	 * model; only the parameter-table test replaces it midway.
	 */
	private GeneratorRun run = new GeneratorRun();
	/**
	 * Starts at 0 in every test and is pre-incremented, so the first edge is e1; the activity
	 * tests rely on this order for the expected thread names.
	 */
	private int edges;

	/** Package 10 with class 11 (operation 12) and test sequence 20. */
	TestFlowAndCompositionTest() {
		// Each add gives the element version 1/1 and lets every versioned picker already in
		// run.model select it.
		run.model.add(10, PACKAGE, "P", ROOT_ID, new XmElementDetailPO());
		run.model.add(11, IMPLEMENTATION_CLASS, "Calc", 10L, new XmElementDetailPO());
		// The operation's implementation is a Python body of just "pass"; the flows below call it
		// by its id '12' on the class module of 11.
		run.model.add(12, OPERATION_IMPLEMENTATION, "add", 11L, new XmOperationPO(XmImplementedAsKind.PYTHON_BODY, "pass"));
		// A sequence with an empty root, used as the target of every test-flow reference "20"
		// below.
		run.model.add(20, TEST_SEQUENCE, "Seq", 10L, sd(new SDReturnSO("r", "")));
	}

	/**
	 * Wraps a sequence-diagram root into a flow PO; the diagram SO always comes first, followed by
	 * any extra SOs such as a parameter table.
	 */
	private static XmAbstractFlowPO sd(SDReturnSO root, Object... more) {
		// Copied into an ArrayList because List.of is immutable and the add at index 0 would
		// throw.
		java.util.List<Object> sos = new java.util.ArrayList<>(java.util.List.of(more));
		sos.add(0, new SDSequenceDiagramSO(root));
		return new XmAbstractFlowPO(XmImplementedAsKind.SEQUENCE_DIAGRAM, true, sos.toArray());
	}

	/**
	 * The element is named "F" + id under package 10, which is why the expected module text holds
	 * "#&&&F21" and ".F21" for id 21.
	 */
	private String generate(long id, ElementKind kind, XmElementDetailPO detail, Object... versionSOs) throws Exception {
		run.model.add(id, kind, "F" + id, 10L, detail, versionSOs);
		return again(detail);
	}

	/**
	 * Regenerates an element already in the model, taking id and kind from the detail that
	 * addVersion linked to its version; the legacy test calls it after adding compositions.
	 */
	private String again(XmElementDetailPO detail) throws Exception {
		ElementKind kind = detail.getElementKind();
		// TEST_COMPOSITION runs only for composition elements; every other kind, whether a
		// sequence or an activity, goes through TEST_FLOW.
		return (String)run.generate(kind == TEST_COMPOSITION ? CodeGenerationActionMetadata.TEST_COMPOSITION : CodeGenerationActionMetadata.TEST_FLOW,
				detail.getId(), kind);
	}

	/**
	 * Appends the steps in the given order and returns the same container, so nested blocks can be
	 * built in one expression.
	 */
	private static <T extends SDContainerStepSO> T with(T container, SDStepSO... steps) {
		for (SDStepSO step : steps) {
			container.getContainedSteps().add(step);
		}
		return container;
	}

	/**
	 * A commented-out step is expected to appear with '#' before its lines rather than be dropped.
	 */
	private static <T extends SDStepSO> T commented(T step) {
		step.setCommentedOut(true);
		return step;
	}

	/**
	 * Adds an edge with the next id e1, e2, ... and returns the target, so a node can be created,
	 * linked and kept in one line.
	 */
	private <T extends ADAbstractNodeSO> T edge(ADNodeSO from, T to, String guard) {
		from.getOutEdges().add(new ADEdgeSO("e" + ++edges, to, guard));
		return to;
	}

	@Test
	void sequenceDiagramTestCaseGetsItsModule() throws Exception {
		// Calls operation 12 on the lifeline of class 11.
		SDOperationCallSO call = new SDOperationCallSO("s1", new SDLifelineSO("11"), "12");
		call.getArgumentValues().add(new ArgumentValueSO("1 + 2", "a"));
		// The quotes of 'x' are expected escaped inside the generated dict, as '\'x\''.
		call.getArgumentValues().add(new ArgumentValueSO("'x'", "b"));
		// An empty value: the expected dict holds only 'a' and 'b', so argument c must be left
		// out.
		call.getArgumentValues().add(new ArgumentValueSO("", "c"));
		// The guard x > 1 is expected as an eval on localVars in an if.
		SDAltSO alt = with(new SDAltSO("s3", "x > 1"), new SDTestFlowRefSO("s3a", "20"));
		// The next branch has an empty guard and no steps, so it is expected as else: pass.
		alt.getAltNext().add(new SDAltNextSO("s3b", ""));
		// With a finally present, the expected code wraps an inner try for the catches in an outer
		// try ... finally.
		SDTrySO tryStep = with(new SDTrySO("s7"), new SDTestFlowRefSO("s7a", "20"));
		// The guard "ValueError e" is split into the exception type and the variable, which gets
		// sys.exc_info()[1] in localVars.
		tryStep.getCatch().add(new SDCatchSO("s8", "ValueError e"));
		tryStep.setFinally(with(new SDFinallySO("s9"), new SDTestFlowRefSO("s9a", "20")));
		// The last alt holds a nested return, which is expected to deinit the test flow and return
		// inside its if, ahead of the final return of the root.
		SDReturnSO root = with(new SDReturnSO("r", ""), call, new SDTestFlowRefSO("s2", "20"), alt,
				with(new SDForSO("s4", "[1, 2, 3]", "i"), new SDTestFlowRefSO("s4a", "20")),
				with(new SDWhileSO("s5", "i < 3"), new SDBreakSO("s6", "i == 2")), tryStep,
				with(new SDAltSO("s10", "i > 9"), new SDReturnSO("s11", "")));

		// A TEST_CASE whose flow carries a parameter table is expected to get
		// main(parameterVariantName) and the #LoadParameterVariant: section. The description wraps
		// after "tries": that line is 72 characters plus an 8-space indent, which is 80, and " it"
		// would make 83.
		String code = generate(21, TEST_CASE, sd(root, new PTParameterTableSO()), new DocSO("A test case that adds one and two, runs the flow 20 in a loop, and tries it again", "", ""));

		// Step markers and call ids are expected to be the step id qualified by the flow's uuid,
		// e.g. 00000000-0000-4000-8000-000000000021:s2.
		String u = uuidOf(21) + ":";
		// The module is expected to import the modules of class 11 and flow 20 through
		// cTH.versionCtrl and to build its qualified name from package 10's plus ".F21". Each step
		// is preceded by a #|#| marker with its qualified id. A flow reference passes callID and
		// that qualified id. A for loop binds localVars['i']. A break guard becomes if ...: break.
		// The return of step r is marked r_s.
		assertContains(code, module(11) + " = cTH.versionCtrl.importModule('" + module(11) + "')\n", module(20) + " = cTH.versionCtrl.importModule('" + module(20) + "')\n",
				"\nimport sys\n", "def isDefaultDocumentStepInReport(): return True\n", "#&&&F21\n",
				"        fullQualifiedName = " + module(10) + "._getFullQualifiedName_() + \".F21\"\n",
				"def _getDescription_():\n    '''\n        A test case that adds one and two, runs the flow 20 in a loop, and tries\n        it again\n", "def main(parameterVariantName = None):\n",
				"        cTH.initMainFlow(_getFullQualifiedName_(), None, False, parameterVariantName)\n", "    testFlow('', 'root')\n",
				"def testFlow(callerCallID, callID):\n    #|#|---\n    callID = cTH.initTestFlow(callerCallID, callID, \"" + module(21) + "\", _getFullQualifiedName_())\n\n"
						+ "    localVars = dict(locals())\n",
				"\n    cTH.callOperation(" + module(11) + ".getInstance(), '12', {'a':'1 + 2', 'b':'\\'x\\''}, localVars)\n",
				"\n    " + module(20) + ".testFlow(callID, '" + u + "s2')\n",
				"\n    if eval('x > 1', globals(), localVars):\n        #|#|" + u + "s3a\n        " + module(20) + ".testFlow(callID, '" + u + "s3a')\n"
						+ "    #|#|" + u + "s3b\n    else:\n        pass\n",
				"\n    for localVars['i'] in eval('[1, 2, 3]', globals(), localVars):\n        #|#|" + u + "s4a\n        " + module(20),
				"\n    while eval('i < 3', globals(), localVars):\n        #|#|" + u + "s6\n        if eval('i == 2', globals(), localVars):\n\n"
						+ "            #|#|" + u + "s6_s\n            break\n",
				"\n    try:\n        try:\n            #|#|" + u + "s7a\n", "\n        except ValueError:\n            localVars['e'] = sys.exc_info()[1]\n            pass\n",
				"\n    finally:\n        #|#|" + u + "s9a\n        " + module(20),
				"\n    if eval('i > 9', globals(), localVars):\n        #|#|" + u + "s11\n\n        #|#|---\n        cTH.deinitTestFlow()\n"
						+ "        #|#|" + u + "s11_s\n        return \n",
				"\n    #|#|---\n    cTH.deinitTestFlow()\n    #|#|" + u + "r_s\n    return \n\n#LoadParameterVariant:\n");
	}

	@Test
	void activityDiagramTestActivityGetsItsModule() throws Exception {
		ADRootRegionSO root = new ADRootRegionSO();
		ADStartNodeSO start = new ADStartNodeSO("n1");
		// Edge e1; the action calls operation 12 of class 11, so _n1 is expected to return 'n2'.
		ADActionNodeSO action = edge(start, new ADActionNodeSO("n2", "11", "12"), null);
		// Inside an activity diagram, the name x in an argument is expected rewritten to
		// localVars['x'].
		action.getArgumentValues().add(new ArgumentValueSO("x + 1", "a"));
		ADDecisionNodeSO decision = edge(action, new ADDecisionNodeSO("n3"), null);
		// Edge e3 with a guard, expected as if localVars['x'] > 1: return 'n5'.
		ADJoinForkRegionSO fork = edge(decision, new ADJoinForkRegionSO("n5"), "x > 1");
		// A blank guard " " is expected to become the else branch, returning 'n11'.
		ADSubActivityRegionSO sub = edge(decision, new ADSubActivityRegionSO("n11"), " ");
		ADMergeNodeSO merge = edge(fork, new ADMergeNodeSO("n4"), null);
		edge(sub, merge, null);
		ADTestFlowNodeSO flow = edge(merge, new ADTestFlowNodeSO("n14", "20"), null);
		// The edge to end node n15 is evaluated here, after e1 to e7, so it becomes e8.
		root.getNodes().addAll(java.util.List.of(start, action, decision, fork, sub, merge, flow, edge(flow, new ADEndNodeSO("n15"), null)));
		ADStartNodeSO forkStart = new ADStartNodeSO("n6");
		// This edge is e9 and the next one e10; they name the two threads the fork is expected to
		// start.
		ADTestFlowNodeSO left = edge(forkStart, new ADTestFlowNodeSO("n7", "20"), null);
		ADTestFlowNodeSO right = edge(forkStart, new ADTestFlowNodeSO("n8", "20"), null);
		// The fork's own region holds its start node and two parallel branches, each ending in its
		// own end node.
		fork.getNodes().addAll(java.util.List.of(forkStart, left, right, edge(left, new ADEndNodeSO("n9"), null), edge(right, new ADEndNodeSO("n10"), null)));
		ADStartNodeSO subStart = new ADStartNodeSO("n12");
		// The sub-activity region holds only a start and an end node, so running it does nothing
		// but walk them.
		sub.getNodes().addAll(java.util.List.of(subStart, edge(subStart, new ADEndNodeSO("n13"), null)));

		String code = generate(22, TEST_ACTIVITY, new XmAbstractFlowPO(XmImplementedAsKind.ACTIVITY_DIAGRAM, false, new ADActivityDiagramSO(root)));

		String u = uuidOf(22) + ":";
		// Fork n5 is expected to start one ExamThread per branch, named after the edge into the
		// branch (e9 for n7, e10 for n8), and join them all in finally before following its own
		// edge to n4. Sub-activity n11 instead runs activityLoop from n12 in the caller's thread.
		// testFlow starts at n1 with a ThreadSafeDict as localVars.
		assertContains(code, "\nimport threadSafeDict\n", "\nimport examThread\n", "\nimport guardConditionNotCoveredException\n", "def _getDescription_():\n",
				"\nnodeDict = {}\n\ndef _n1(localVars, callID):\n    #|#|" + u + "n1\n    return 'n2'\nnodeDict['n1'] = _n1\n",
				"\n    cTH.callOperation(" + module(11) + ".getInstance(), '12', {'a':'localVars[\\'x\\'] + 1'}, localVars)\n    return 'n3'\nnodeDict['n2'] = _n2\n",
				"\n    if localVars['x'] > 1:\n        return 'n5'\n    else:\n        return 'n11'\nnodeDict['n3'] = _n3\n",
				"\n    threads = []\n    try:\n        currentNodeID = 'n7'\n"
						+ "        thread = examThread.ExamThread(activityLoop, [localVars, callID, currentNodeID], threadName='e9')\n",
				"\n        currentNodeID = 'n8'\n        thread = examThread.ExamThread(activityLoop, [localVars, callID, currentNodeID], threadName='e10')\n",
				"\n    finally:\n        for thread in threads:\n            thread.join()\n    return 'n4'\nnodeDict['n5'] = _n5\n",
				"\n    " + module(20) + ".testFlow(callID, '" + u + "n7')\n    return 'n9'\nnodeDict['n7'] = _n7\n",
				"\n    currentNodeID = 'n12'\n    activityLoop(localVars, callID, currentNodeID)\n    return 'n4'\nnodeDict['n11'] = _n11\n",
				"\n    return 'n14'\nnodeDict['n4'] = _n4\n", "\n    " + module(20) + ".testFlow(callID, '" + u + "n14')\n    return 'n15'\n",
				"\ndef _n15(localVars, callID):\n    #|#|" + u + "n15\n    return None\nnodeDict['n15'] = _n15\n",
				"\ndef activityLoop(localVars, callID, currentNodeID):\n    global nodeDict\n    while(currentNodeID != None):\n"
						+ "        currentNodeID = nodeDict[currentNodeID](localVars, callID)\n\ndef testFlow(callerCallID, callID):\n",
				"\n    global nodeDict\n    localVars = threadSafeDict.ThreadSafeDict()\n    currentNodeID = 'n1'\n"
						+ "    activityLoop(localVars, callID, currentNodeID)\n\n    #|#|---\n    cTH.deinitTestFlow()\n");
		// Nodes inside regions (n6 to n13) are expected in the same single nodeDict as the root's.
		for (String node : "n1 n2 n3 n4 n5 n6 n7 n8 n9 n10 n11 n12 n13 n14 n15".split(" ")) {
			assertContains(code, "\nnodeDict['" + node + "'] = _" + node + "\n");
		}
		// An activity, unlike a test case with a parameter table, is expected to have no main.
		assertFalse(code.contains("def main("), code);
	}

	@Test
	void compositionSetsTheParameterSetOfItsCall() throws Exception {
		// The parameter set has to be in the model before generating, so that "30" resolves to its
		// module.
		run.model.add(30, PARAMETER_SET, "PS", 10L, new XmElementDetailPO());
		CPCallSO root = new CPCallSO(CallIDUtil.ROOT_CALL_ID, null);
		// A call with a null parameter set is expected to produce no setComposition line, which
		// the last assertion checks.
		root.getCalled().add(new CPCallSO(CallIDUtil.getCallId(uuidOf(21), "s1"), null));
		// The expected path is root/ followed by this call id, uuidOf(21) + ":s2".
		root.getCalled().add(new CPCallSO(CallIDUtil.getCallId(uuidOf(21), "s2"), "30"));

		String code = generate(40, TEST_COMPOSITION, new XmElementDetailPO(new CPCompositionSO(root)));

		// The call path joins the call ids from the root down with '/'.
		assertContains(code, "#&&&F40\n", "\ndef testCaseComposition():\n    cTH.setComposition(\"root/" + uuidOf(21) + ":s2\", \"" + module(30) + "\")\n");
		assertFalse(code.contains(":s1"), code);
	}

	@Test
	void compositionAddressesNestedCallsAndPassesWhenNoneHasAParameterSet() throws Exception {
		run.model.add(30, PARAMETER_SET, "PS", 10L, new XmElementDetailPO());
		// A root whose parameter set is "" rather than null.
		CPCallSO root = new CPCallSO(CallIDUtil.ROOT_CALL_ID, "");
		// Nested calls a then b give the path root/a/b.
		CPCallSO sub = new CPCallSO("a", null);
		sub.getCalled().add(new CPCallSO("b", "30"));
		root.getCalled().add(sub);
		assertContains(generate(41, TEST_COMPOSITION, new XmElementDetailPO(new CPCompositionSO(root))), "    cTH.setComposition(\"root/a/b\", \"" + module(30) + "\")\n");
		// With no call holding a parameter set, the body is expected to be just pass, since a
		// Python function body cannot be empty.
		assertContains(generate(42, TEST_COMPOSITION, new XmElementDetailPO(new CPCompositionSO(new CPCallSO(CallIDUtil.ROOT_CALL_ID, null)))),
				"\ndef testCaseComposition():\n    pass\n");
	}

	@Test
	void commentedOutStepsStayCommentedAndEmptyBlocksPass() throws Exception {
		// Commenting out the alt is expected to comment out its if line and the flow reference
		// inside it as well.
		SDAltSO alt = with(commented(new SDAltSO("s3", "y")), new SDTestFlowRefSO("s4", "20"));
		// The next branch of a commented alt is expected as a commented #elif, with its body
		// reduced to #pass.
		alt.getAltNext().add(new SDAltNextSO("s5", "z"));
		SDTrySO tryStep = new SDTrySO("s6");
		// The only catch is commented out and has an empty guard, so it is expected as #except:
		// with #pass.
		tryStep.getCatch().add(commented(new SDCatchSO("s7", "")));
		// An empty finally is expected as finally: pass.
		tryStep.setFinally(new SDFinallySO("s8"));
		// An empty step with text is expected as a Python comment line followed by a
		// createCommentSubTest call.
		SDEmptyStepSO note = new SDEmptyStepSO("s9");
		note.setStepText("Just a note");
		// This flag becomes the last argument, True, of createCommentSubTest.
		note.setDocumentStepInReport(true);
		// The alt keeps its if, but its only step is commented out, so pass is expected after it
		// to keep the block valid.
		SDReturnSO root = with(new SDReturnSO("r", ""), with(new SDAltSO("s1", "x"), commented(new SDOperationCallSO("s2", new SDLifelineSO("11"), "12"))),
				alt, tryStep, note);

		String code = generate(23, TEST_SEQUENCE, sd(root));

		String u = uuidOf(23) + ":";
		// The inner try is expected commented out because its only catch is, and pass fills the
		// outer try.
		assertContains(code, "\n        #cTH.callOperation(" + module(11) + ".getInstance(), '12', {}, localVars)\n        pass\n",
				"\n    #if eval('y', globals(), localVars):\n        #|#|" + u + "s4\n        #" + module(20) + ".testFlow(",
				"\n    #elif eval('z', globals(), localVars):\n        #pass\n",
				"\n    try:\n        #try:\n        pass\n        #|#|" + u + "s7\n        #except:\n            #pass\n\n    #|#|" + u + "s8\n    finally:\n        pass\n",
				"\n    #Just a note\n    #|#|" + u + "s9\n    cTH.createCommentSubTest('Just a note', None, None, True)\n");
		// A TEST_SEQUENCE with no parameter table is expected to have neither main nor the
		// parameter-variant loader.
		assertFalse(code.contains("def main(") || code.contains("LoadParameterVariant"), code);
	}

	@Test
	void loopAndCatchGuardForms() throws Exception {
		SDTrySO tryStep = new SDTrySO("t");
		// A tuple of types with "as err" is expected as except (KeyError, IndexError): and err set
		// in localVars.
		tryStep.getCatch().add(new SDCatchSO("c1", "(KeyError, IndexError) as err"));
		// An empty guard is expected as a bare except: pass.
		tryStep.getCatch().add(new SDCatchSO("c2", ""));
		// f1 with "*" is expected as while True. f2 with "1 to n step 2" becomes forToStep(1, n,
		// 2). f3 with "to 5" starts at its own variable k with step 1. f4 with an empty range is
		// expected with '<invalid guard condition>' as target and '-' as iterable.
		SDReturnSO root = with(new SDReturnSO("r", ""), new SDForSO("f1", "*", ""), new SDForSO("f2", "1 to n step 2", "j"),
				new SDForSO("f3", "to 5", "k"), new SDForSO("f4", "", "l"), tryStep);

		String code = generate(24, TEST_SEQUENCE, sd(root));

		// Each part of a to/step range is evaluated separately in localVars before forToStep.
		assertContains(code, "\n    while eval('True', globals(), localVars):\n        pass\n",
				"\n    for localVars['j'] in cTH.forToStep(eval('1', globals(), localVars), eval('n', globals(), localVars), eval('2', globals(), localVars)):\n",
				"\n    for localVars['k'] in cTH.forToStep(eval('k', globals(), localVars), eval('5', globals(), localVars), eval('1', globals(), localVars)):\n",
				"\n    for localVars['<invalid guard condition>'] in eval('-', globals(), localVars):\n",
				"\n    except (KeyError, IndexError):\n        localVars['err'] = sys.exc_info()[1]\n", "\n    except:\n        pass\n");
	}

	@Test
	void decisionWithoutElseRaisesAndMissingStartNodeOrFlowIsMarked() throws Exception {
		ADRootRegionSO root = new ADRootRegionSO();
		// This decision gets no else edge, so the function is expected to end with a
		// GuardConditionNotCoveredException naming the node id 'd'.
		ADDecisionNodeSO decision = new ADDecisionNodeSO("d");
		// A guard is expected rewritten to use localVars, here localVars['a'] == 1.
		edge(decision, new ADEndNodeSO("x"), "a == 1");
		// An unbalanced guard is expected to be passed through as written after elif.
		edge(decision, new ADEndNodeSO("y"), "f(b(");
		root.getNodes().add(decision);
		// flow 21 exists, but the picker selects no version of it
		run.model.addVersion(new IdObjBranchVersion(21, 1, 1), TEST_SEQUENCE, "Unpicked", 10L, sd(new SDReturnSO("r", "")));
		root.getNodes().add(new ADTestFlowNodeSO("t", "21"));
		// regions that hold no start node yet run nothing
		root.getNodes().addAll(java.util.List.of(new ADSubActivityRegionSO("e1"), new ADSynchronizedRegionSO("e2", "busLock")));

		String code = generate(25, TEST_ACTIVITY, new XmAbstractFlowPO(XmImplementedAsKind.ACTIVITY_DIAGRAM, false, new ADActivityDiagramSO(root)));

		// The root region holds no start node, so testFlow is expected to start from an error
		// marker id; regions without a start node start with None.
		assertContains(code, "\n    if localVars['a'] == 1:\n        return 'x'\n    elif f(b(:\n        return 'y'\n"
				+ "    raise guardConditionNotCoveredException.GuardConditionNotCoveredException('d')\n",
				"\n    currentNodeID = '<Error: ActivityDiagram has no StartNode>'\n", "missing TestFlow reference>.testFlow(callID, '",
				"\n    currentNodeID = None\n    activityLoop(localVars, callID, currentNodeID)\n    return None\nnodeDict['e1'] = _e1\n",
				"\n    lock.acquire()\n    currentNodeID = None\n    try:\n");
	}

	@Test
	void synchronizedRegionReleasesItsLockWhenANodeRaises() throws Exception {
		ADRootRegionSO root = new ADRootRegionSO();
		// The lock name busLock is passed on, and the module is expected to import threading.
		ADSynchronizedRegionSO region = new ADSynchronizedRegionSO("s", "busLock");
		ADStartNodeSO start = new ADStartNodeSO("s1");
		region.getNodes().addAll(java.util.List.of(start, edge(start, new ADEndNodeSO("s2"), null)));
		root.getNodes().addAll(java.util.List.of(region, edge(region, new ADEndNodeSO("x"), null)));

		String code = generate(26, TEST_ACTIVITY, new XmAbstractFlowPO(XmImplementedAsKind.ACTIVITY_DIAGRAM, false, new ADActivityDiagramSO(root)));

		// The lock is taken before try and released in finally, so an exception in any node of the
		// region still releases it before it propagates; the next node 'x' is returned only after
		// that.
		assertContains(code, "\nimport threading\n", "\n    lock.acquire()\n    currentNodeID = 's1'\n    try:\n        activityLoop(localVars, callID, currentNodeID)\n"
				+ "    finally:\n        lock.release()\n    return 'x'\nnodeDict['s'] = _s\n");
	}

	@Test
	void legacyMainFlowNamesItsOnlyComposition() throws Exception {
		// With no composition below it, both initMainFlow and initTestCase are expected to get a
		// missing marker.
		XmAbstractFlowPO flow = new XmAbstractFlowPO(XmImplementedAsKind.SEQUENCE_DIAGRAM, false, new SDSequenceDiagramSO(new SDReturnSO("r", "")));
		assertContains(generate(50, LEGACY_TEST_CASE, flow), "        cTH.initMainFlow(_getFullQualifiedName_(), '<testCaseComposition missing>')\n"
				+ "    else:\n        cTH.initTestCase(_getFullQualifiedName_(), '<testCaseComposition missing>')\n");
		// One composition child of 50 is expected to be named by its module.
		run.model.add(51, TEST_COMPOSITION, "C1", 50L, new XmElementDetailPO());
		// again regenerates 50 without adding it a second time.
		String code = again(flow);
		assertContains(code, "cTH.initMainFlow(_getFullQualifiedName_(), '" + module(51) + "')\n");
		assertFalse(code.contains("LoadParameterVariant"), code);
		// A second composition makes the choice ambiguous, which is expected as a marker.
		run.model.add(52, TEST_COMPOSITION, "C2", 50L, new XmElementDetailPO());
		assertContains(again(flow), "cTH.initMainFlow(_getFullQualifiedName_(), '<testCaseComposition ambiguous>')\n");
	}

	/** Also after another model was generated in the same JVM: the generators look the model APIs up once. */
	@Test
	void mainFlowCarriesItsParameterTableAndLoadsItsParents() throws Exception {
		// The result is discarded; this run only makes sure another model was generated in this
		// JVM first.
		generate(26, TEST_SEQUENCE, sd(new SDReturnSO("r", "")));
		// A new run with an empty model, so package 10 from the constructor has to be added again.
		run = new GeneratorRun();
		run.model.add(10, PACKAGE, "P", ROOT_ID, new XmElementDetailPO());
		run.model.add(60, PARAMETER_TABLE, "Parent", 10L, new XmElementDetailPO(new PTParameterTableSO()));
		// Parameter 61 with default value "0", overridden to 100 by the fast variant.
		run.model.add(61, PARAMETER, "speed", 10L, new XmAttributePO("0"));
		PTParameterTableSO table = new PTParameterTableSO();
		// "fast run" is expected as paramVariant_fast_run, "Fast" as its docstring and TC-1 as its
		// id for provideParameterVariant. Its 2 against slow's 1 is expected to put slow first,
		// even though fast is added first, as the final assertion checks.
		PTVariantSO fast = new PTVariantSO("fast run", 2, "Fast", "TC-1");
		fast.getValues().add(new PTValueSO("61", "100"));
		table.getVariants().add(fast);
		// A variant with a null description still gets its own paramVariant_slow function.
		table.getVariants().add(new PTVariantSO("slow", 1, null, "TC-2"));
		// The inheritance relation starts at version 1/1 of 62 before 62 is added; the model keys
		// relations by version id, so it applies once 62 exists.
		run.model.addRelation(RelationKind.PARAMETER_TABLE_INHERITANCE, new IdObjBranchVersion(62, 1, 1), 60);

		// ADMIN_CASE with the table as an extra version SO after the diagram.
		String code = generate(62, ADMIN_CASE, sd(new SDReturnSO("r", ""), table));

		// The parent table's loadParameterVariant is expected to be OR-ed into result, and the
		// '_default_' variant loaded before the named one.
		assertContains(code, "\n    result = False\n    result |= " + module(60) + ".loadParameterVariant(parameterVariantName, passThrough)\n    try:\n",
				"\n    loadParameterVariant('_default_', passThrough)\n    return loadParameterVariant(parameterVariantName, passThrough)\n",
				"\ndef paramVariant_slow(passThrough):\n", "\ndef paramVariant_fast_run(passThrough):\n    '''\n        Fast\n",
				"\n        cTH.versionCtrl.getAttrModuleAndName('61'): 100,\n",
				"\n    cTH.provideParameterVariant('fast run', 'TC-1', paramVariant_fast_run.__doc__, classification, pvData, passThrough)\n");
		assertTrue(code.indexOf("paramVariant_slow(") < code.indexOf("paramVariant_fast_run("), code);
	}
}
